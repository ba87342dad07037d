/*
 * Loads one page of activities for a gym and reports progress, results and errors to an attached
 * ScheduleListViewModelObserver. The list type picks one of three repository calls: schedule,
 * ongoing or history. The observer lives in a nullable field, so it must be attached before
 * getListActivities for any callback to reach the screen. After detachListObserver, a response
 * that arrives late is silently dropped by the safe calls. An offset of 0 shows the full-screen
 * progress bar and any other offset the paging one, and the same test runs again when the response
 * or error arrives, so the matching bar is hidden.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.list

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseActivity
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseViewModel

class ScheduleListViewModel(repository: ActivityRepository) : ActivityBaseViewModel(repository) {

    companion object {
        /**
         * Page size passed as the limit to each of the three repository calls, so every page
         * request asks for 15 items.
         */
        const val LIMIT_ACTIVITY_LIST = 15
    }

    /**
     * Every use is a safe call, so a null observer turns each progress, result and error callback
     * into a no-op.
     */
    private var mScheduleListViewModelObserver: ScheduleListViewModelObserver? = null

    fun attachListObserver(observer: ScheduleListViewModelObserver) {
        mScheduleListViewModelObserver = observer
    }

    fun detachListObserver() {
        mScheduleListViewModelObserver = null
    }

    fun getListActivities(
        gymId: String,
        forCoach: Boolean,
        offset: Int,
        isCallFromPagination: Boolean,
        listType: Int
    ) {
        // Offset 0 is treated as the first page; both listener callbacks below repeat this test so
        // they hide the same bar that was shown here.
        if (offset == 0) {
            mScheduleListViewModelObserver?.showProgressBarFull()
        } else {
            // paging progress
            mScheduleListViewModelObserver?.showProgressBar()
        }


        val apiResponseListener = object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                if (offset == 0) {
                    mScheduleListViewModelObserver?.hideProgressBarFull()
                } else {
                    mScheduleListViewModelObserver?.hideProgressBar()
                }

                // The raw ApiResponse is converted to MyActivitiesResponse here, and the
                // pagination flag is passed through so the screen can tell an appended page from a
                // first load.
                val response: MyActivitiesResponse =
                    apiResponse.toResponseModel(MyActivitiesResponse::class.java)
                mScheduleListViewModelObserver?.insertScheduleListResponse(
                    response,
                    isCallFromPagination
                )
            }

            override fun onApiFailure(apiError: ApiError) {
                if (offset == 0) {
                    mScheduleListViewModelObserver?.hideProgressBarFull()
                } else {
                    mScheduleListViewModelObserver?.hideProgressBar()
                }

                // A 401 is checked before the pagination and retry branches, so an authorization
                // failure on any page always leads to clearing data and the login screen instead
                // of an error message.
                if (apiError.getStatusCode() == 401) {
                    mScheduleListViewModelObserver?.clearDataAndNavigateToLoginScreen()
                } else if (isCallFromPagination) {
                    mScheduleListViewModelObserver?.setPaginationRequired()
                    mScheduleListViewModelObserver?.displayError(apiError.getMessage())
                } else {
                    // The retry callback reissues the call with the original arguments, including
                    // the same offset. The whole flow runs again, progress bar included.
                    mScheduleListViewModelObserver?.displayErrorWithRetry(
                        apiError.getMessage(),
                        object : BaseView.OnErrorCallback {
                            override fun onErrorClick() {
                                getListActivities(
                                    gymId,
                                    forCoach,
                                    offset,
                                    isCallFromPagination,
                                    listType
                                )
                            }
                        })
                }
            }
        }

        // listType must equal one of the three ActivityBaseActivity constants; for any other value
        // no request is sent, so neither listener callback runs.
        if (listType == ActivityBaseActivity.SCHEDULE) {
            repository.getScheduleListOfActivities(
                gymId,
                forCoach,
                offset,
                LIMIT_ACTIVITY_LIST,
                apiResponseListener
            )
        } else if (listType == ActivityBaseActivity.ONGOING) {
            repository.getOngoingListOfActivities(
                gymId,
                forCoach,
                offset,
                LIMIT_ACTIVITY_LIST,
                apiResponseListener
            )
        } else if (listType == ActivityBaseActivity.ACTIVITY_HISTORY) {
            repository.getActivityHistoryList(
                gymId,
                forCoach,
                offset,
                LIMIT_ACTIVITY_LIST,
                apiResponseListener
            )
        }

    }
}
