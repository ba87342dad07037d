/*
 * Loads an activity screen's data through ActivityRepository and reports each outcome to an
 * optional ActivityBaseViewModelObserver. The data covers the schedule, ongoing and history lists,
 * opening a waiting room, a gym's coaches, and assigning a coach. Every request follows one path:
 * show a refresh indicator or loader, call the repository with an ApiResponseListener, hide the
 * indicator, then pass the parsed result or the ApiError to the observer. The observer is set by
 * attachObserver and cleared by detachObserver, and every use goes through a safe call, so
 * callbacks after detaching do nothing. The coach list is kept in memory with the gym id it was
 * fetched for.
 */
package com.dranorex.fitness.coach.ui.mobile.activity

import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository

/**
 * Declared open, so subclasses inherit these request methods and the shared observer slot.
 */
open class ActivityBaseViewModel(repository: ActivityRepository) : BaseViewModel<ActivityRepository>(repository) {

    /**
     * Null until attachObserver runs and again after detachObserver; all callbacks are skipped
     * while it is null.
     */
    private var mActivityBaseViewModelObserver: ActivityBaseViewModelObserver? = null
    /**
     * Last coach list parsed from a response; it may be null or empty if the response was, and
     * such a value never counts as a cache hit.
     */
    private var mCoachList: ArrayList<Coach>? = null
    /**
     * Gym id that mCoachList belongs to; the two fields together form a one-entry cache.
     */
    private var mCoachListGymId: String? = null

    fun attachObserver(observer: ActivityBaseViewModelObserver) {
        this.mActivityBaseViewModelObserver = observer
    }

    /**
     * Page size for all three list requests, which always start at offset 0; changing it affects
     * the next request, and it defaults to 6.
     */
    var limitActivityList = LIMIT_SCHEDULE_ACTIVITY

    companion object {
        const val LIMIT_SCHEDULE_ACTIVITY = 6
    }

    fun getScheduleActivityList(gymId: String, forCoach: Boolean) {
        mActivityBaseViewModelObserver?.showRefreshLayout()
        repository.getScheduleListOfActivities(gymId, forCoach, 0, limitActivityList, object : ApiResponseListener {

            // Local responses only reach the listener's default handling; the observer hears
            // nothing about them.
            override fun onLocalResponse(localResponse: Any?) {
                super.onLocalResponse(localResponse)

            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivityBaseViewModelObserver?.hideRefreshLayout()
                // The response body is parsed into MyActivitiesResponse before the observer gets
                // it.
                mActivityBaseViewModelObserver?.setScheduleListData(apiResponse.toResponseModel(MyActivitiesResponse::class.java))
            }

            override fun onApiFailure(apiError: ApiError) {
                mActivityBaseViewModelObserver?.hideRefreshLayout()
                mActivityBaseViewModelObserver?.handleApiErrorWithRetry(apiError, true, object : BaseView.OnErrorCallback {
                    override fun onErrorClick() {
                        // Retry reruns the whole method with the same arguments, so the refresh
                        // indicator shows again and the first page is requested afresh.
                        getScheduleActivityList(gymId, forCoach)
                    }
                })
            }

        })
    }

    /**
     * Same flow as the schedule list, reporting through setOngoingListData.
     */
    fun getOngoingActivityList(gymId: String, forCoach: Boolean) {
        mActivityBaseViewModelObserver?.showRefreshLayout()
        repository.getOngoingListOfActivities(gymId, forCoach, 0, limitActivityList, object : ApiResponseListener {

            override fun onLocalResponse(localResponse: Any?) {
                super.onLocalResponse(localResponse)

            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivityBaseViewModelObserver?.hideRefreshLayout()
                mActivityBaseViewModelObserver?.setOngoingListData(apiResponse.toResponseModel(MyActivitiesResponse::class.java))
            }

            override fun onApiFailure(apiError: ApiError) {
                mActivityBaseViewModelObserver?.hideRefreshLayout()
                mActivityBaseViewModelObserver?.handleApiErrorWithRetry(apiError, true, object : BaseView.OnErrorCallback {
                    override fun onErrorClick() {
                        getOngoingActivityList(gymId, forCoach)
                    }
                })
            }

        })
    }


    /**
     * Same flow as the schedule list, reporting through setActivityHistoryListData.
     */
    fun getActivityHistoryList(gymId: String, forCoach: Boolean) {
        mActivityBaseViewModelObserver?.showRefreshLayout()
        repository.getActivityHistoryList(gymId, forCoach, 0, limitActivityList, object : ApiResponseListener {

            override fun onLocalResponse(localResponse: Any?) {
                super.onLocalResponse(localResponse)

            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivityBaseViewModelObserver?.hideRefreshLayout()
                mActivityBaseViewModelObserver?.setActivityHistoryListData(apiResponse.toResponseModel(MyActivitiesResponse::class.java))
            }

            override fun onApiFailure(apiError: ApiError) {
                mActivityBaseViewModelObserver?.hideRefreshLayout()
                mActivityBaseViewModelObserver?.handleApiErrorWithRetry(apiError, true, object : BaseView.OnErrorCallback {
                    override fun onErrorClick() {
                        getActivityHistoryList(gymId, forCoach)
                    }
                })
            }

        })
    }

    /**
     * Uses the blocking loader rather than the refresh indicator, and on failure offers no retry
     * callback.
     */
    fun openWaitingRoom(activityId: String) {
        mActivityBaseViewModelObserver?.showLoader()
        repository.openWaitingRoom(activityId, object : ApiResponseListener {

            override fun onLocalResponse(localResponse: Any?) {
                super.onLocalResponse(localResponse)

            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivityBaseViewModelObserver?.hideLoader()
                mActivityBaseViewModelObserver?.openWaitingRoomSuccess()
            }

            override fun onApiFailure(apiError: ApiError) {
                mActivityBaseViewModelObserver?.hideLoader()
                mActivityBaseViewModelObserver?.handleApiError(apiError, true)
            }

        })
    }

    /**
     * Example: with 3 coaches cached for gym "A", a call for gym "A" returns them at once with no
     * loader or network call, while a call for gym "B" fetches and replaces the cache.
     */
    fun getCoachList(activityData: ActivityData) {
        // Reuse the cached coach list when it has entries for the same gym
        if (!mCoachList.isNullOrEmpty() && mCoachListGymId == activityData.gymId) {
            mActivityBaseViewModelObserver?.fetchCoachListSuccess(mCoachList!!, activityData)
            return
        }

        // With no gym id, nothing can be fetched, and the method returns without showing a loader
        // or calling the observer.
        if (activityData.gymId.isNullOrEmpty())
            return

        mActivityBaseViewModelObserver?.showLoader()
        // The !! relies on the null-or-empty check just above.
        repository.getCoachList(activityData.gymId!!, object : ApiResponseListener {
            override fun onLocalResponse(localResponse: Any?) {
                super.onLocalResponse(localResponse)
            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivityBaseViewModelObserver?.hideLoader()
                // An anonymous TypeToken subclass keeps the ArrayList<Coach> element type, which a
                // plain class literal would lose at runtime.
                val type = object : TypeToken<ArrayList<Coach>>() {}.type
                mCoachList = apiResponse.toResponseModel(type)
                // The gym id is stored even for an empty list; the next call still refetches,
                // because an empty list fails the cache test.
                mCoachListGymId = activityData.gymId
                // An empty or null list hides the loader but sends the observer no success
                // callback.
                if (!mCoachList.isNullOrEmpty()) {
                    mActivityBaseViewModelObserver?.fetchCoachListSuccess(mCoachList!!, activityData)
                }

            }

            override fun onApiFailure(apiError: ApiError) {
                mActivityBaseViewModelObserver?.hideLoader()
                mActivityBaseViewModelObserver?.handleApiError(apiError)
            }
        })
    }

    fun assignCoachToActivity(selectedCoach: Coach, activityData: ActivityData) {
        mActivityBaseViewModelObserver?.showLoader()
        repository.assignCoachToActivity(selectedCoach, activityData, object : ApiResponseListener {
            override fun onLocalResponse(localResponse: Any?) {
                super.onLocalResponse(localResponse)
            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivityBaseViewModelObserver?.hideLoader()
                // activityData is changed in place before the observer sees it, so the observer
                // receives the same object, now carrying the selected coach.
                activityData.updateCoachInfo(selectedCoach)
                mActivityBaseViewModelObserver?.afterAssignCoachSuccess(activityData)
            }

            override fun onApiFailure(apiError: ApiError) {
                mActivityBaseViewModelObserver?.hideLoader()
                mActivityBaseViewModelObserver?.handleApiError(apiError)
            }
        })
    }

    fun detachObserver() {
        // Requests still in flight complete without reaching any view, though getCoachList still
        // refreshes its cache.
        this.mActivityBaseViewModelObserver = null
    }
}
