package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import com.dranorex.fitness.coach.data.entity.activity.ActivityBoardDataLocal
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.data.entity.activity.sync.SyncApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//function to add new joined users or remove left users from activity board
internal suspend fun WaitingOnGoingTvViewModel.handleSyncApiResponseUsers(response: SyncApiResponse, boardModel: WorkoutModelLocal) {
    // A joining user gets a board row only if none exists for that id, but the usersMap entry is
    // always overwritten with the latest data.
    response.newUsersJoined?.takeIf { it.isNotEmpty() }?.forEach {
        //skipping users that are already present in the rankings
        if (boardModel.rankings?.find { bussineesUser -> bussineesUser.user_id == it.user_id } == null) {
            // New rows start from the calories reported at join time, with the third field set to
            // 0.
            val userData = ActivityBoardDataLocal(it.user_id, it.calories_burnt, 0)
            boardModel.rankings?.add(userData)
        }

        boardModel.usersMap?.put(it.user_id, it)
    }

    // Anything other than a non-empty "STARTED" status, including a null status, counts as not
    // started.
    val isStarted = activityStatus?.data?.takeIf { it.isNotEmpty()}?.let {
        it == "STARTED"
    } ?: false

    response.usersThatLeft?.takeIf { it.isNotEmpty() }?.forEach {
        //just updating the user status if the activity has been started
        if (isStarted) {
            // Once started, a leaver keeps their ranking row and is only marked "ENDED".
            boardModel.usersMap?.get(it.user_id)?.user_status_in_activity = "ENDED"
        } else {
            //removing in case user is leaving before start of activity
            boardModel.rankings?.let { bussineesUsers ->
                val userToBeRemoved = bussineesUsers.find { item ->
                    it.user_id == item.user_id
                }
                if (userToBeRemoved != null) {
                    bussineesUsers.remove(userToBeRemoved)
                }
            }

            // Before the start, a leaver is dropped from both rankings and usersMap.
            boardModel.usersMap?.remove(it.user_id)
        }
    }
    withContext(Dispatchers.Main) {
        // The board is republished only when someone joined or left, even if every id was already
        // known or absent.
        if (!response.newUsersJoined.isNullOrEmpty() || !response.usersThatLeft.isNullOrEmpty()) {
            boardLiveData.postValue(boardModel)
        }
    }
}
