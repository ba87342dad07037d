/*
 * Forwards activity, room, coach, live-streaming, on-demand video and logout requests to
 * HomeApiHelper, one helper call per method, without caching or changing any result. Each method
 * calls launch on this repository's own coroutine scope and returns at once. Inside the coroutine
 * it reads the current access token and passes it, with the caller's arguments and listener, to
 * the matching helper call, which reports the outcome through that listener. Nothing waits for a
 * launched call, so this class does not order two calls made back to back.
 */
package com.dranorex.fitness.coach.repository.home

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.local.CreateActivityModel
import com.dranorex.fitness.coach.data.remote.home.HomeApiHelper
import com.dranorex.fitness.coach.repository.BaseRepositoryImpl
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Both constructor arguments go straight to BaseRepositoryImpl, typed on HomeApiHelper; this class
 * keeps no fields of its own, and the database is not touched here.
 */
class ActivityRepositoryImpl @Inject constructor(mAppDatabase: AppDatabase, mApiHelper: HomeApiHelper) :
    BaseRepositoryImpl<HomeApiHelper>(mAppDatabase, mApiHelper), ActivityRepository {

    /**
     * Returns before any request is made. A null listener is passed on as is, and what follows
     * from that is up to HomeApiHelper.
     */
    override fun createActivity(createActivityModel: CreateActivityModel, mApiResponseListener: ApiResponseListener?) {
        launch {
            // getAccessToken() runs inside the coroutine, so the token sent is the one current
            // when the coroutine runs, not when createActivity was called.
            getApiHelper().apiCallToCreateActivity(getAccessToken(), createActivityModel, mApiResponseListener)
        }
    }

    override fun assignCoachToActivity(
        mCoach: Coach,
        mActivityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToAssignCoachToActivity(
                getAccessToken(),
                mCoach,
                mActivityData,
                mApiResponseListener
            )
        }
    }

    override fun openWaitingRoom(activityId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToOpenWaitingRoom(getAccessToken(), activityId, mApiResponseListener)
        }
    }

    /**
     * activityId is nullable here and is forwarded unchecked, unlike the non-null ids taken by the
     * other activity methods.
     */
    override fun getActivityDetail(activityId: String?, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToGetActivityDetail(getAccessToken(), activityId, mApiResponseListener)
        }
    }

    override fun startActivity(activityId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToStartActivity(getAccessToken(), activityId, mApiResponseListener)
        }
    }

    override fun endActivity(activityId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToEndActivity(getAccessToken(), activityId, mApiResponseListener)
        }
    }

    override fun leaveWaitingRoom(activityId: String, roomId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToLeaveWaitingRoom(getAccessToken(), activityId, roomId, mApiResponseListener)
        }
    }

    /**
     * userIds is handed over by reference and is not copied here, so changes the caller makes
     * before the coroutine runs are sent too.
     */
    override fun syncActivity(activityId: String, userIds: JSONArray, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToSyncActivity(getAccessToken(), activityId, userIds, mApiResponseListener)
        }
    }

    override fun activitySummary(activityId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallForActivitySummary(getAccessToken(), activityId, mApiResponseListener)
        }
    }

    override fun getRooms(gymId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToGetRooms(getAccessToken(), gymId, mApiResponseListener)
        }
    }

    override fun getCoachList(gymId: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToGetCoachList(getAccessToken(), gymId, mApiResponseListener)
        }
    }

    /**
     * offset, limit and forCoach are forwarded unchanged: a call with offset 20 and limit 10
     * reaches the helper as 20 and 10. The scheduled, ongoing and history lists differ only in
     * which helper method they call.
     */
    override fun getScheduleListOfActivities(
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToGetScheduleListOfActivities(
                getAccessToken(),
                gymId,
                forCoach,
                offset, limit, mApiResponseListener
            )
        }
    }

    override fun getOngoingListOfActivities(
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToGetOngoingListOfActivities(
                getAccessToken(),
                gymId,
                forCoach,
                offset, limit, mApiResponseListener
            )
        }
    }

    override fun getActivityHistoryList(
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToGetActivityHistoryList(
                getAccessToken(),
                gymId,
                forCoach,
                offset, limit, mApiResponseListener
            )
        }
    }

    override fun getListOfActivityLogos(mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToGetActivityLogos(getAccessToken(), mApiResponseListener)
        }
    }

    /**
     * A single helper call handles both directions; isForStart is passed through rather than
     * chosen between two calls here.
     */
    override fun startOrStopLiveStreaming(
        isForStart: Boolean, activityId: String?,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToStartOrStopLiveStreaming(
                getAccessToken(), isForStart, activityId,
                mApiResponseListener
            )
        }
    }

    /**
     * Unlike the gym-scoped lists above, the gym is not a parameter: gym_id and the owner flag are
     * read from getSelectedGym() and isGymOwner().
     */
    override fun getListAutoRecordedOnDemandVideos(
        search: String,
        offset: Int, limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            // Both values are read when the coroutine runs, so if the selected gym changes between
            // the call and the run, the newer gym is sent.
            getApiHelper().apiCallToGetListAutoRecordedOnDemandVideos(
                getAccessToken(), search, getSelectedGym().gym_id,
                isGymOwner(), offset, limit, mApiResponseListener
            )
        }
    }

    override fun getListManualOnDemandVideos(
        search: String, offset: Int, limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToGetListManualOnDemandVideos(
                getAccessToken(), search, getSelectedGym().gym_id,
                isGymOwner(), offset, limit, mApiResponseListener
            )
        }
    }

    /**
     * The whole ActivityData is forwarded; whether it ends up published or unpublished is not
     * decided in this method.
     */
    override fun publishedOrUnPublishedOnDemandActivity(
        activityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToPublishedOrUnPublishedOnDemandActivity(
                getAccessToken(), activityData,
                mApiResponseListener
            )
        }
    }

    /**
     * Uses the same launch-and-forward steps as the other methods; this method clears no stored
     * token or local data itself.
     */
    override fun logout(mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToLogout(getAccessToken(), mApiResponseListener)
        }
    }
}
