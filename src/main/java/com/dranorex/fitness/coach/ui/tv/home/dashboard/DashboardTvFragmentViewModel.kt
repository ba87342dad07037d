/*
 * Loads the TV dashboard's ongoing and scheduled activities from ActivityRepository into two live
 * data holders and reloads them every ten minutes. getListActivities cancels any pending timer,
 * shows progress, then starts both requests at once, and whichever response arrives first hides
 * the progress bar. Only the schedule request's result, success or failure, arms the next refresh.
 * Errors go to the attached observer with a retry that reruns the whole load. detachObserver stops
 * the timer and drops the observer; responses arriving after that still set data but schedule
 * nothing.
 */
package com.dranorex.fitness.coach.ui.tv.home.dashboard

import android.os.CountDownTimer
import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository

class DashboardTvFragmentViewModel(repository: ActivityRepository) : BaseViewModel<ActivityRepository>(repository) {

    private var mRefreshCountDownTimer: CountDownTimer? = null

    companion object {
        /**
         * 10 * 60 * 1000 = 600,000 ms, so ten minutes between automatic reloads.
         */
        private const val DASHBOARD_REFRESH_TIME_INTERNAL = 10 * 60 * 1000L
        /**
         * Both requests use offset 0 with this limit, so each list holds at most the first 30
         * activities returned.
         */
        private const val DASHBOARD_ACTIVITY_LIMIT = 30
    }

    var scheduleActivitiesLiveData: BaseLiveData<MyActivitiesResponse> = BaseLiveData()
    var ongoingActivitiesLiveData: BaseLiveData<MyActivitiesResponse> = BaseLiveData()

    /**
     * Every call on it uses ?., so with no observer attached a response only updates the live
     * data.
     */
    internal var mDashboardTvFragmentViewModelObserver: DashboardTvFragmentViewModelObserver? = null

    fun attachObserver(observer: DashboardTvFragmentViewModelObserver) {
        mDashboardTvFragmentViewModelObserver = observer
    }

    fun getListActivities(gymId: String, forCoach: Boolean) {
        // Cancelled first so a retry or manual reload never leaves an earlier countdown running
        // beside the new one.
        cancelRefreshCountDownTimer()
        mDashboardTvFragmentViewModelObserver?.showProgressBar()
        mDashboardTvFragmentViewModelObserver?.dismissErrorView()

        // A failure here shows the error with retry but arms no timer; only the schedule request
        // does that.
        repository.getOngoingListOfActivities(gymId, forCoach, 0, DASHBOARD_ACTIVITY_LIMIT,
                object : ApiResponseListener {
                    override fun onApiSuccess(apiResponse: ApiResponse) {
                        mDashboardTvFragmentViewModelObserver?.hideProgressBar()
                        ongoingActivitiesLiveData.setData(apiResponse.toResponseModel(MyActivitiesResponse::class.java))
                    }

                    override fun onApiFailure(apiError: ApiError) {
                        mDashboardTvFragmentViewModelObserver?.hideProgressBar()
                        mDashboardTvFragmentViewModelObserver?.handleApiErrorWithRetry(apiError,
                                true, object :
                                BaseView.OnErrorCallback {
                            override fun onErrorClick() {
                                getListActivities(gymId, forCoach)
                            }
                        })
                    }
                })

        repository.getScheduleListOfActivities(gymId, forCoach, 0, DASHBOARD_ACTIVITY_LIMIT,
            object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mDashboardTvFragmentViewModelObserver?.hideProgressBar()
                    scheduleActivitiesLiveData.setData(apiResponse.toResponseModel(MyActivitiesResponse::class.java))

                    // The next reload is timed from the schedule response alone, whether or not
                    // the ongoing one has returned.
                    setRefreshCountDownTimer(gymId, forCoach)
                }

                override fun onApiFailure(apiError: ApiError) {
                    mDashboardTvFragmentViewModelObserver?.hideProgressBar()
                    // Armed even on failure, so the dashboard keeps reloading every ten minutes if
                    // retry is never pressed.
                    setRefreshCountDownTimer(gymId, forCoach)

                    mDashboardTvFragmentViewModelObserver?.handleApiErrorWithRetry(apiError,
                            true, object :
                            BaseView.OnErrorCallback {
                        // Retry reruns both requests, not only the one that failed.
                        override fun onErrorClick() {
                            getListActivities(gymId, forCoach)
                        }
                    })
                }
            })

    }

    /**
     * Every [DASHBOARD_REFRESH_TIME_INTERNAL] ms, the dashboard data will be refreshed
     * automatically
     */
    internal fun setRefreshCountDownTimer(gymId: String, forCoach: Boolean) {
        // A response that arrives after detachObserver arms no timer, so nothing reloads without a
        // view.
        if (mDashboardTvFragmentViewModelObserver == null) return
        cancelRefreshCountDownTimer()
        // Ticks every 1000 ms, but onTick is empty, so only onFinish has an effect.
        mRefreshCountDownTimer = object : CountDownTimer(DASHBOARD_REFRESH_TIME_INTERNAL, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // Cleared before reloading, so the cancel inside getListActivities does not touch
                // a timer that has already finished.
                mRefreshCountDownTimer = null
                getListActivities(gymId, forCoach)
            }
        }
        mRefreshCountDownTimer?.start()
    }

    private fun cancelRefreshCountDownTimer() {
        mRefreshCountDownTimer?.let {
            it.cancel()
            mRefreshCountDownTimer = null
        }
    }

    fun detachObserver() {
        cancelRefreshCountDownTimer()
        mDashboardTvFragmentViewModelObserver = null
    }
}
