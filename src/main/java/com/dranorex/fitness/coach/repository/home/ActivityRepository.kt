/*
 * Declares the activity calls a repository must offer: logout, activity creation, start and end,
 * list queries, live streaming, waiting rooms, coach assignment and on-demand video handling. No
 * method returns a value. Each takes a nullable ApiResponseListener, which is the only path its
 * signature gives for an outcome, so callers must handle results there. Several list queries page
 * with an offset and limit, and many are scoped by a gym id.
 */
package com.dranorex.fitness.coach.repository.home

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.local.CreateActivityModel
import com.dranorex.fitness.coach.repository.BaseRepository

import org.json.JSONArray

interface ActivityRepository : BaseRepository {
    fun logout(mApiResponseListener: ApiResponseListener?)

    fun activitySummary(activityId: String, mApiResponseListener: ApiResponseListener?)

    fun getListOfActivityLogos(mApiResponseListener: ApiResponseListener?)

    fun createActivity(
        createActivityModel: CreateActivityModel,
        mApiResponseListener: ApiResponseListener?
    )

    fun getCoachList(
        gymId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun startActivity(
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun endActivity(
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    )


    /**
     * The history, scheduled and ongoing queries share the same gymId, forCoach, offset and limit
     * parameters, so paging code can drive any of them the same way.
     */
    fun getActivityHistoryList(
        gymId: String, forCoach: Boolean, offset: Int,
        limit: Int, mApiResponseListener: ApiResponseListener?
    )

    fun getScheduleListOfActivities(
        gymId: String, forCoach: Boolean, offset: Int,
        limit: Int, mApiResponseListener: ApiResponseListener?
    )


    fun getOngoingListOfActivities(
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * The video lists take a search string in place of a gym id or forCoach flag.
     */
    fun getListManualOnDemandVideos(
        search: String, offset: Int,
        limit: Int, mApiResponseListener: ApiResponseListener?
    )


    /**
     * Here and in startOrStopLiveStreaming the activity id is nullable, while the other activity
     * calls need a non-null id.
     */
    fun getActivityDetail(activityId: String?, mApiResponseListener: ApiResponseListener?)

    /**
     * isForStart selects which of the two actions is requested.
     */
    fun startOrStopLiveStreaming(
        isForStart: Boolean, activityId: String?,
        mApiResponseListener: ApiResponseListener?
    )

    fun getRooms(gymId: String, mApiResponseListener: ApiResponseListener?)

    fun assignCoachToActivity(
        mCoach: Coach, mActivityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * Unlike startOrStopLiveStreaming, this takes no flag choosing the direction.
     */
    fun publishedOrUnPublishedOnDemandActivity(
        activityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    )

    fun openWaitingRoom(activityId: String, mApiResponseListener: ApiResponseListener?)
    /**
     * Leaving needs a roomId as well as the activityId that openWaitingRoom takes on its own.
     */
    fun leaveWaitingRoom(
        activityId: String, roomId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun getListAutoRecordedOnDemandVideos(
        search: String, offset: Int, limit: Int,
        mApiResponseListener: ApiResponseListener?
    )


    fun syncActivity(activityId: String, userIds: JSONArray, mApiResponseListener: ApiResponseListener?)

}
