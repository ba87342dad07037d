/*
 * Add-on kinds keyed by integer code.
 */
package com.dranorex.fitness.coach.constant

enum class AddOnType(val value:Int) {
    MIND_BODY(1),
    MARIANA_TEK(2);

    companion object {
        @JvmStatic
        fun fromInt(type:Int): AddOnType? {
            for(addOnType in AddOnType.values()){
                if(addOnType.value == type){
                    return addOnType
                }
            }
            // Any code other than 1 or 2, such as 0, maps to MIND_BODY rather than null.
            return MIND_BODY

        }
    }
}
