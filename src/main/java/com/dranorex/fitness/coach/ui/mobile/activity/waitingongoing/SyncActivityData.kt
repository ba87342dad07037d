/*
 * Starts an activity sync for the given user ids and sends the response to a listener bound to
 * this view model and board model.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import org.json.JSONArray

fun WaitingOngoingViewModel.syncActivityData(activityId: String, userIds: JSONArray, boardModel: WorkoutModelLocal) {
    repository.syncActivity(activityId, userIds, HitActivityDataSyncApiListener(this, boardModel))
}
