/*
 * Add-on states, each carrying the exact string that fromString compares against.
 */
package com.dranorex.fitness.coach.constant

enum class AddOnStatus(val value:String) {
    CONFIGURED("CONFIGURED"),
    IN_PROGRESS("IN_PROGRESS"),
    ACTIVATED("ACTIVATED"),
    DEACTIVATED("DEACTIVATED");

    companion object {
        @JvmStatic
        fun fromString(type:String): AddOnStatus? {
            for(addOnType in AddOnStatus.values()){
                if(addOnType.value == type){
                    return addOnType
                }
            }
            // Unmatched input, including different casing such as "configured", falls back to
            // CONFIGURED, so the nullable result is never null.
            return CONFIGURED

        }
    }
}
