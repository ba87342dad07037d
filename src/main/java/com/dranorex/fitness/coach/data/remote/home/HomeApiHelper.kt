/*
 * Declares the home-screen network calls for activities, waiting rooms, rooms, coaches and
 * on-demand videos, on top of the login calls inherited from LoginApiHelper. No method returns a
 * value. Each one reports its outcome to the ApiResponseListener it is given, and each takes the
 * caller's access token, which the implementation turns into request headers. The paged list
 * methods take an offset and a limit so callers can load one page at a time.
 */
package com.dranorex.fitness.coach.data.remote.home

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.local.CreateActivityModel
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper
import org.json.JSONArray

/**
 * Extends LoginApiHelper, so one object serves both the login and the home calls;
 * HomeApiHelperImpl gets this by subclassing LoginApiHelperImpl.
 */
interface HomeApiHelper : LoginApiHelper {
    fun apiCallToGetActivityLogos(accessToken: String?, mApiResponseListener: ApiResponseListener?)
    /**
     * isForStart chooses between the start and stop streaming requests; both send the same single
     * activity id parameter.
     */
    fun apiCallToStartOrStopLiveStreaming(
        accessToken: String?,
        isForStart: Boolean,
        activityId: String?,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToCreateActivity(
        accessToken: String?,
        createActivityModel: CreateActivityModel,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * In HomeApiHelperImpl only the coach's user id and the activity's own id and parent id are
     * put into the request.
     */
    fun apiCallToAssignCoachToActivity(
        accessToken: String?,
        mCoach: Coach,
        mActivityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToOpenWaitingRoom(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * activityId is nullable here, unlike the start, end and waiting-room calls, which require a
     * non-null id.
     */
    fun apiCallToGetActivityDetail(
        accessToken: String?,
        activityId: String?,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToStartActivity(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToEndActivity(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToLeaveWaitingRoom(
        accessToken: String?,
        activityId: String, roomId: String,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * userIds is sent as its JSON text in one string parameter, not as a nested array.
     */
    fun apiCallToSyncActivity(
        accessToken: String?,
        activityId: String,
        userIds: JSONArray,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallForActivitySummary(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToGetRooms(
        accessToken: String?,
        gymId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToRemoveRoom(
        accessToken: String?,
        roomId: String,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToCreateRoom(
        accessToken: String?,
        gymId: String,
        roomName: String?,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToGetCoachList(
        accessToken: String?,
        gymId: String,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * The schedule, ongoing and history lists post to one endpoint. They differ only in the
     * activity statuses and sort order the implementation fills in. forCoach, offset and limit are
     * passed through unchanged.
     */
    fun apiCallToGetScheduleListOfActivities(
        accessToken: String?,
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToGetOngoingListOfActivities(
        accessToken: String?,
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToGetActivityHistoryList(
        accessToken: String?,
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * The auto-recorded and manual on-demand lists share one endpoint; the two requests differ
     * only in which boolean flag is set to true.
     */
    fun apiCallToGetListAutoRecordedOnDemandVideos(
        accessToken: String?,
        search: String,
        gymId: String,
        isGymOwner: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    )

    fun apiCallToGetListManualOnDemandVideos(
        accessToken: String?,
        search: String,
        gymId: String,
        isGymOwner: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * Toggles publication: the implementation sends the opposite of activityData.isPublished and
     * treats a null value as unpublished.
     */
    fun apiCallToPublishedOrUnPublishedOnDemandActivity(
        accessToken: String?,
        activityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    )

}
