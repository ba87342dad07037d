/*
 * Bundles a user with the linked status to move them to, plus an optional token and removal or
 * rejection notes.
 */
package com.dranorex.fitness.coach.data.entity.local

import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.data.entity.user.User

data class UserStatusApiParams(
    var user: User,
    var newLinkedStatus: LinkedStatus,
    var accessToken: String? = null,
    var removalComment: String? = null,
    var rejectionComment: String? = null
)
