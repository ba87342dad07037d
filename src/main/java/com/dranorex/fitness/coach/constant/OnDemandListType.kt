/*
 * Integer codes for on-demand list kinds: 0 for auto-recorded and 1 for manual upload.
 */
package com.dranorex.fitness.coach.constant

enum class OnDemandListType(val value:Int) {
    AUTO_RECORDED(0),
    MANUAL_UPLOAD(1);


    companion object {
        @JvmStatic
        fun fromInt(type:Int): OnDemandListType? {
            for(status in OnDemandListType.values()){
                if(status.value == type){
                    return status
                }
            }
            // An unknown code such as 2 falls back to AUTO_RECORDED instead of null.
            return AUTO_RECORDED
        }
    }
}
