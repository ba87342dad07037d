/*
 * Groups a sync result: users who joined and left, activity status, and optional class maximum,
 * leaderboard and per-user data.
 */
package com.dranorex.fitness.coach.data.entity.activity.sync

import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.data.entity.activity.ClassAverage

/**
 * Only the last three fields have defaults, so callers must pass the first three, even if as null.
 */
data class SyncApiResponse(val newUsersJoined: List<ActivityUsers>?,
                           val usersThatLeft: List<ActivityUsers>?,
                           val activityInfo: ActivityInfo?,
                           val classMaxInfo: ClassAverage? = null,
                           val leaderBoardData: List<ActivityUsers>? = null,
                           val usersData: List<ActivityUsers>? = null)
