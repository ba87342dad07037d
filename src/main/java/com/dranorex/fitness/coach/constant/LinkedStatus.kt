/*
 * Link states keyed by integer code; the codes jump from 3 straight to 10 for INVITED.
 */
package com.dranorex.fitness.coach.constant

enum class LinkedStatus(val value:Int) {
    PENDING(0),
    APPROVED(1),
    REJECTED(2),
    REMOVED(3),
    INVITED(10);

    companion object {
        @JvmStatic
        fun fromInt(type:Int?): LinkedStatus? {
            for(status in LinkedStatus.values()){
                if(type != null && status.value == type){
                    return status
                }
            }
            // A null or unknown code, such as 5, falls back to PENDING, so the nullable result is
            // never null.
            return PENDING
        }
    }
}
