/*
 * Holds the settings for a paged user list request; by default it asks for the first page of
 * pending members with a total count.
 */
package com.dranorex.fitness.coach.data.entity.local

import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.UserRole

data class UserListApiParams(
    var accessToken: String? = null,
    var gymId: String? = null,
    var search: String? = null,
    var offset: Int? = 0,
    var linkedStatus: LinkedStatus? = LinkedStatus.PENDING,
    var userRole: UserRole? = UserRole.MEMBER,
    var needCount: Boolean? = true
) {
    val limit: Int
        get() {
            // INVITED gives 50 per page; any other status, null included, gives 20.
            return if(linkedStatus == LinkedStatus.INVITED)
                LIMIT_50
            else
                LIMIT
        }

    companion object {
        const val LIMIT = 20
        const val LIMIT_50 = 50
    }
}
