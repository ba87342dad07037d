/*
 * Applies one sync response to the shared board model: joined users are added to the rankings if
 * they are absent and stored in the user map, while users who left are either marked ended or
 * removed, depending on the activity status. The board is changed in place and is posted to
 * observers only when the response named at least one user.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.dranorex.fitness.coach.data.entity.activity.ActivityBoardDataLocal
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.data.entity.activity.sync.SyncApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WaitingOngoingViewModel.handleSyncApiResponseUpdate(response: SyncApiResponse, boardModel: WorkoutModelLocal) {
    val startedUsers = response.newUsersJoined
    val leavedUsers = response.usersThatLeft
    startedUsers?.also {
        for (ntu in it) {
            // Rankings are matched by user_id, so a user who already has an entry keeps it, while
            // their map entry is overwritten with the newest data.
            var statusInviter = boardModel.rankings?.find { ar -> ar.user_id == ntu.user_id }
            if (statusInviter == null) {
                statusInviter = ActivityBoardDataLocal(ntu.user_id, ntu.calories_burnt, 0)
                boardModel.rankings?.add(statusInviter)
            }
            boardModel.usersMap?.set(ntu.user_id, ntu)
        }
    }
    // Status is read once, so every leaving user in this response is handled the same way.
    val activityStarted = !activityStatus.data.isNullOrEmpty() && activityStatus.data.equals("STARTED")
    leavedUsers?.also {
        for (ntu in it) {
            // Once the activity has started, leaving users stay on the board and are only marked as ended
            if (activityStarted) {
                boardModel.usersMap?.get(ntu.user_id)?.user_status_in_activity = "ENDED"
            } else {
                val rankedUser = boardModel.rankings?.find { ar -> ntu.user_id.equals(ar.user_id) }
                if (rankedUser != null) {
                    boardModel.rankings?.remove(rankedUser)
                }
                boardModel.usersMap?.remove(ntu.user_id)
            }
        }
    }
    withContext(Dispatchers.Main) {
        // When both lists are null or empty, nothing is posted.
        if (!startedUsers.isNullOrEmpty() || !leavedUsers.isNullOrEmpty()) {
            boardLiveData.postValue(boardModel)
        }
    }
}
