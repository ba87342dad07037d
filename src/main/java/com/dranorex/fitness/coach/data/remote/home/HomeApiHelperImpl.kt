/*
 * Carries out every HomeApiHelper request in the same way. It builds a parameter map with
 * ApiParams.Builder, picks a relative endpoint path from the companion constants, and posts both
 * through getApiInterface(false).postCall with headers from getApiHeader(accessToken).
 * executeApiCall then hands the outcome to the caller's listener. The class keeps no state between
 * calls, so the methods can be called in any order, and the login calls and Retrofit instances
 * come from LoginApiHelperImpl. Much of the work is shaping values: lists are turned into JSON
 * arrays or JSON strings, empty lists become null, and fixed filters and sort orders are added for
 * the list screens.
 */
package com.dranorex.fitness.coach.data.remote.home

import com.google.gson.Gson
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.local.CreateActivityModel
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelperImpl
import com.dranorex.fitness.coach.data.retrofit.ApiParams
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit

/**
 * Both Retrofit instances are only forwarded to LoginApiHelperImpl. Every method here passes false
 * to getApiInterface; which instance that flag selects is decided in the superclass.
 */
class HomeApiHelperImpl @Inject constructor(
    mRetrofit: Retrofit,
    mRetrofitIncreasedTimeOut: Retrofit
) : LoginApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut), HomeApiHelper {

    /**
     * This is the only call that sends no parameter map. It uses the postCall overload that takes
     * just the path and the headers.
     */
    override fun apiCallToGetActivityLogos(
        accessToken: String?,
        mApiResponseListener: ApiResponseListener?
    ) {
        getApiInterface(false).postCall(
            GET_LOGOS,
            getApiHeader(accessToken)
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToCreateActivity(
        accessToken: String?,
        createActivityModel: CreateActivityModel,
        mApiResponseListener: ApiResponseListener?
    ) {
        // The activity types are wrapped in a JSONArray so that an empty list can be detected with
        // length() below and sent as null instead of an empty array.
        val mArrayIdleActivityName = JSONArray(createActivityModel.activityTypes)
        val mArrayRepeatOnWeekDays: JSONArray?
        val mArrayEquipmentsRequired = createActivityModel.equipmentsRequired
        var mStrEquipmentsRequired: String? = null
        // Equipment is serialized to a JSON string with Gson only when the list is non-null and
        // has at least one item. Otherwise equipments_required is passed as null.
        if (mArrayEquipmentsRequired != null && mArrayEquipmentsRequired.isNotEmpty()) {
            mStrEquipmentsRequired = Gson().toJson(mArrayEquipmentsRequired)
        }
        val studio: Studio? = createActivityModel.studio
        val room: Room? = createActivityModel.room
        val repeatOnWeekDays = createActivityModel.repeatOnWeekDays
        // A null or empty weekday list becomes null. A non-empty one is passed as the JSONArray
        // object itself, unlike activity_types, which is passed as a string.
        mArrayRepeatOnWeekDays =
            if (repeatOnWeekDays == null || repeatOnWeekDays.isEmpty()) null else JSONArray(
                repeatOnWeekDays
            )

        // Values from a missing studio or room become null through the safe calls, as do unset
        // model fields; how ApiParams treats null values is up to that builder. Example:
        // activityTypes ["YOGA"] gives activity_types "[\"YOGA\"]", while an empty list gives
        // null.
        val params = ApiParams.Builder()
            .add(
                "gym_id",
                studio?.gym_id
            )
            .add(
                "coach_id",
                createActivityModel.coachId
            )
            .add(
                "activity_name",
                createActivityModel.activityName
            )
            .add(
                "activity_types",
                if (mArrayIdleActivityName.length() > 0) mArrayIdleActivityName.toString() else null
            )
            .add(
                "coach_notes",
                createActivityModel.coachNotes
            )
            .add(
                "description",
                createActivityModel.description
            )
            .add(
                "equipments_required",
                mStrEquipmentsRequired
            )
            .add(
                "activity_logo_thumb",
                createActivityModel.activityLogoThumb
            )
            .add(
                "activity_logo_original",
                createActivityModel.activityLogoOriginal
            )
            .add(
                "start_datetime",
                createActivityModel.startDateTime
            )
            .add(
                "duration_in_ms",
                createActivityModel.durationInMs
            )
            .add(
                "privacy_settings",
                createActivityModel.privacySettings
            )
            .add(
                "schedule_type",
                createActivityModel.scheduleType
            )
            .add(
                "end_datetime",
                createActivityModel.endDatetime
            )
            .add(
                "repeat_on_week_days",
                mArrayRepeatOnWeekDays
            )
            .add(
                "custom_recurrence_days",
                createActivityModel.customRecurrenceDays
            )
            .add(
                "activity_setup",
                createActivityModel.setup
            )
            .add(
                "workout_room_name",
                room?.name
            ).build()


        // Posts the assembled map to the create-scheduled-activity path. The server's reply,
        // success or failure, reaches mApiResponseListener through executeApiCall.
        getApiInterface(false).postCall(
            CREATE_ACTIVITY,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToAssignCoachToActivity(
        accessToken: String?,
        mCoach: Coach,
        mActivityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    ) {
        val mArrayIdleActivityName = JSONArray(mActivityData.activityTypes)
        val mArrayEquipmentsRequired = mActivityData.equipmentsRequired
        var mStrEquipmentsRequired: String? = null
        if (mArrayEquipmentsRequired != null && mArrayEquipmentsRequired.isNotEmpty()) {
            mStrEquipmentsRequired = Gson().toJson(mArrayEquipmentsRequired)
        }

        // The request carries exactly three fields: the activity's id and parent id, and the
        // coach's user_id sent as coach_id.
        val params = ApiParams.Builder()
            .add(
                "activity_id",
                mActivityData.activityId
            )
            .add(
                "parent_activity_id",
                mActivityData.parentActivityId
            )

            .add(
                "coach_id",
                mCoach.user_id
            ).build()


        getApiInterface(false).postCall(
            ASSIGN_COACH,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToOpenWaitingRoom(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        // Opening the waiting room needs only the activity id; the access token is sent in the
        // headers.
        val params = ApiParams.Builder()
            .add("activity_id", activityId).build()

        getApiInterface(false).postCall(
            OPEN_WAITING_ROOM,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetActivityDetail(
        accessToken: String?,
        activityId: String?,
        mApiResponseListener: ApiResponseListener?
    ) {
        // activityId may be null here and is handed to the builder as is.
        val params = ApiParams.Builder()
            .add("activity_id", activityId).build()

        getApiInterface(false).postCall(
            GET_ACTIVITY_DETAIL,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToStartActivity(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        // Start and end share the same one-field body and differ only in the path they post to.
        val params = ApiParams.Builder()
            .add("activity_id", activityId).build()

        getApiInterface(false).postCall(
            START_ACTIVITY,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToEndActivity(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        val params = ApiParams.Builder()
            .add("activity_id", activityId).build()

        getApiInterface(false).postCall(
            END_ACTIVITY,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToLeaveWaitingRoom(
        accessToken: String?,
        activityId: String,
        roomId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        // Leaving the waiting room needs both ids, because the server is told which room as well
        // as which activity.
        val params = ApiParams.Builder()
            .add("activity_id", activityId)
            .add("room_id", roomId).build()

        getApiInterface(false).postCall(
            LEAVE_WAITING_ROOM,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToSyncActivity(
        accessToken: String?,
        activityId: String,
        userIds: JSONArray,
        mApiResponseListener: ApiResponseListener?
    ) {
        // The id array is flattened to text before sending. Example: a JSONArray of "a" and "b" is
        // sent as the string "[\"a\",\"b\"]".
        val params = ApiParams.Builder()
            .add("activity_id", activityId)
            .add("user_ids", userIds.toString()).build()

        getApiInterface(false).postCall(
            SYNC_ACTIVITY,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallForActivitySummary(
        accessToken: String?,
        activityId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        val params = ApiParams.Builder()
            .add("activity_id", activityId).build()

        getApiInterface(false).postCall(
            ACTIVITY_SUMMARY,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetRooms(
        accessToken: String?,
        gymId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        // Asks for one fixed page: offset 0 and at most 100 rooms. There is no paging parameter,
        // so a gym with more rooms gets only the first 100 returned by the server.
        val params = ApiParams.Builder()
            .add("gym_id", gymId)
            .add("limit", 100)
            .add("offset", 0).build()

        getApiInterface(false).postCall(
            GET_ROOMS,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToRemoveRoom(
        accessToken: String?,
        roomId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        val params = ApiParams.Builder()
            .add("room_id", roomId).build()

        getApiInterface(false).postCall(
            REMOVE_ROOM,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToCreateRoom(
        accessToken: String?,
        gymId: String,
        roomName: String?,
        mApiResponseListener: ApiResponseListener?
    ) {
        val params = ApiParams.Builder()
            .add("gym_id", gymId)
            .add("name", roomName).build()

        getApiInterface(false).postCall(
            CREATE_ROOM,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetCoachList(
        accessToken: String?,
        gymId: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        // only_approved is always true, so the request asks only for approved coaches.
        val params = ApiParams.Builder()
            .add("gym_id", gymId)
            .add("only_approved", true).build()

        getApiInterface(false).postCall(
            GET_COACH_LIST,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetScheduleListOfActivities(
        accessToken: String?,
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        // Scheduled activities are sorted by start time ascending, earliest first, with activities
        // lacking a start time placed last.
        val sortParam = JSONObject()
        sortParam.put("key", "activity.start_datetime")
        sortParam.put("order", "ASC NULLS LAST")

        // The endpoint takes a list of gym ids; this call always sends a one-element array holding
        // gymId.
        val gymIds = JSONArray()
        gymIds.put(gymId)

        val arrActivityStatus = JSONArray()
        // "SCHEDULED" is the only status in the filter, which is what separates this list from the
        // ongoing and history lists on the same endpoint.
        arrActivityStatus.put("SCHEDULED")

        // sortParams is an array of sort objects, here holding just one, and the JSON objects are
        // passed to the builder directly rather than as strings.
        val params = ApiParams.Builder()
            .add("gymIds", gymIds)
            .add("limit", limit)
            .add("offset", offset)
            .add("forCoach", forCoach)
            .add("sortParams", JSONArray().put(sortParam))
            .add("activityStatus", arrActivityStatus)
            .build()

        getApiInterface(false).postCall(
            GET_LIST_OF_MY_ACTIVITIES,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetOngoingListOfActivities(
        accessToken: String?,
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        val sortParam = JSONObject()
        sortParam.put("key", "activity.start_datetime")
        sortParam.put("order", "ASC NULLS LAST")

        val gymIds = JSONArray()
        gymIds.put(gymId)

        val arrActivityStatus = JSONArray()
        // Ongoing means either of two statuses, waiting room open or started, and both are matched
        // in one request.
        arrActivityStatus.put("IN_WAITING_ROOM")
        arrActivityStatus.put("STARTED")

        val params = ApiParams.Builder()
            .add("gymIds", gymIds)
            .add("limit", limit)
            .add("offset", offset)
            .add("forCoach", forCoach)
            .add("sortParams", JSONArray().put(sortParam))
            .add("activityStatus", arrActivityStatus)
            .build()

        getApiInterface(false).postCall(
            GET_LIST_OF_MY_ACTIVITIES,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetActivityHistoryList(
        accessToken: String?,
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        val sortParam = JSONObject()
        // History is sorted by the actual start time, started_at, descending, so the most recently
        // run activity comes first and entries with no value come last.
        sortParam.put("key", "activity.started_at")
        sortParam.put("order", "DESC NULLS LAST")

        val gymIds = JSONArray()
        gymIds.put(gymId)

        val arrActivityStatus = JSONArray()
        // Only ended activities are requested for the history list.
        arrActivityStatus.put("ENDED")

        val params = ApiParams.Builder()
            .add("gymIds", gymIds)
            .add("limit", limit)
            .add("offset", offset)
            .add("forCoach", forCoach)
            .add("sortParams", JSONArray().put(sortParam))
            .add("activityStatus", arrActivityStatus)
            .build()

        getApiInterface(false).postCall(
            GET_LIST_OF_MY_ACTIVITIES,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToStartOrStopLiveStreaming(
        accessToken: String?,
        isForStart: Boolean,
        activityId: String?,
        mApiResponseListener: ApiResponseListener?
    ) {
        val params = ApiParams.Builder()
            .add("activity_id", activityId).build()
        // The flag only switches the path; the body is the same activity_id map in both cases.
        val url: String = if (isForStart) {
            START_LIVE_STREAMING
        } else {
            STOP_LIVE_STREAMING
        }

        getApiInterface(false).postCall(
            url,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetListAutoRecordedOnDemandVideos(
        accessToken: String?,
        search: String,
        gymId: String,
        isGymOwner: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        val gymIds = JSONArray()
        gymIds.put(gymId)

        // getStreamedOnDemandVideos set to true marks this as the auto-recorded list. The manual
        // list sends getUploadedOnDemandVideos instead, to the same path.
        val params = ApiParams.Builder()
            .add("gymIds", gymIds)
            .add("limit", limit)
            .add("offset", offset)
            .add("getStreamedOnDemandVideos", true)
            .add("searchParam", search)
            .build()

        getApiInterface(false).postCall(
            ON_DEMAND_LIST_ACTIVITIES,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToGetListManualOnDemandVideos(
        accessToken: String?,
        search: String,
        gymId: String,
        isGymOwner: Boolean,
        offset: Int,
        limit: Int,
        mApiResponseListener: ApiResponseListener?
    ) {
        val gymIds = JSONArray()
        gymIds.put(gymId)

        // This is the same request as the auto-recorded list, except that the flag sent is
        // getUploadedOnDemandVideos. The search text is passed as searchParam unchanged.
        val params = ApiParams.Builder()
            .add("gymIds", gymIds)
            .add("limit", limit)
            .add("offset", offset)
            .add("getUploadedOnDemandVideos", true)
            .add("searchParam", search)
            .build()

        getApiInterface(false).postCall(
            ON_DEMAND_LIST_ACTIVITIES,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    override fun apiCallToPublishedOrUnPublishedOnDemandActivity(
        accessToken: String?,
        activityData: ActivityData,
        mApiResponseListener: ApiResponseListener?
    ) {
        // is_published is the negation of the current state, with null read as false. Examples:
        // isPublished true sends false, false sends true, and null also sends true.
        val params = ApiParams.Builder()
            .add("activity_id", activityData.activityId)
            .add("is_published", !(activityData.isPublished ?: false))
            .build()

        getApiInterface(false).postCall(
            UPDATE_ACTIVITY_STATUS,
            getApiHeader(accessToken),
            params.getMap()
        ).executeApiCall(mApiResponseListener)
    }

    /**
     * Relative endpoint paths, resolved by Retrofit against the base URL of the instance that
     * getApiInterface returns.
     */
    companion object {
        private const val GET_LOGOS = "v1/activity/get-logos"
        private const val CREATE_ACTIVITY = "v1/activity/create-scheduled-activity"
        private const val EDIT_ACTIVITY_DETAIL = "v1/activity/edit-scheduled-activity"
        private const val GET_ACTIVITY_LINK = "v1/activity/coach-generate-link"
        private const val GET_COACH_LIST = "/v1/admin/list-coaches"
        private const val ASSIGN_COACH = "v1/activity/assign-coach"
        private const val OPEN_WAITING_ROOM = "v1/activity/open-waiting-room"
        private const val START_ACTIVITY = "v1/activity/start"
        private const val END_ACTIVITY = "v1/activity/end"
        private const val LEAVE_WAITING_ROOM = "v1/activity/coach/leave-from-waiting-room"
        private const val ACTIVITY_SUMMARY = "v1/coach/activity-summary"
        private const val SYNC_ACTIVITY = "v1/activity/sync"
        private const val GET_ACTIVITY_DETAIL = "v1/activity/coach/get-details"
        private const val GET_ROOMS = "v1/rooms/list"
        private const val REMOVE_ROOM = "v1/rooms/remove"
        private const val CREATE_ROOM = "v1/gym/create-room"
        private const val START_LIVE_STREAMING = "v2/activity/coach/start-live-streaming"
        private const val STOP_LIVE_STREAMING = "v2/activity/coach/stop-live-streaming"
        /**
         * Shared by the scheduled, ongoing and history list calls, which differ only in their
         * status filter and sort.
         */
        private const val GET_LIST_OF_MY_ACTIVITIES = "v1/coach/list-activities"
        /**
         * Shared by both on-demand video list calls.
         */
        private const val ON_DEMAND_LIST_ACTIVITIES = "v1/admin/list-activities"
        private const val UPDATE_ACTIVITY_STATUS = "v1/admin/update-activity-status"
    }

}
