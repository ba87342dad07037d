/*
 * Loads one activity's details through ActivityRepository and reports progress and results to an
 * attached ScheduleDetailViewModelObserver. The caller attaches an observer, calls
 * getActivityDetail and detaches when done. Every observer call is null-safe, so responses that
 * arrive after detach reach no view. The isFromRefresh flag chooses which loading indicator is
 * shown, and that same indicator is hidden on both success and failure.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseViewModel

class ScheduleDetailViewModel(repository: ActivityRepository) : ActivityBaseViewModel(repository) {

	/**
	 * Holds the last parsed successful response. A failed request leaves it unchanged.
	 */
	var activityData: ActivityData? = null
	private var mScheduleDetailViewModelObserver: ScheduleDetailViewModelObserver? = null

	fun attachDetailObserver(observer: ScheduleDetailViewModelObserver) {

		this.mScheduleDetailViewModelObserver = observer
	}

	fun getActivityDetail(activityId: String?, isFromRefresh: Boolean) {

		// The callback captures this flag, so the indicator it hides matches the one shown here.
		if (isFromRefresh) {
			mScheduleDetailViewModelObserver?.showRefreshView()
		} else {
			mScheduleDetailViewModelObserver?.showProgressBar()
		}
		repository.getActivityDetail(activityId, object : ApiResponseListener {
			override fun onApiSuccess(apiResponse: ApiResponse) {

				if (isFromRefresh) {
					mScheduleDetailViewModelObserver?.hideRefreshView()
				} else {
					mScheduleDetailViewModelObserver?.hideProgressBar()
				}
				// This is assigned before refreshActivityDetail, so the observer can read
				// activityData inside that callback.
				activityData = apiResponse.toResponseModel(ActivityData::class.java)
				mScheduleDetailViewModelObserver?.refreshActivityDetail()
			}

			override fun onApiFailure(apiError: ApiError) {

				// The indicator is hidden before the error is passed on. activityData keeps
				// whatever value it had before.
				if (isFromRefresh) {
					mScheduleDetailViewModelObserver?.hideRefreshView()
				} else {
					mScheduleDetailViewModelObserver?.hideProgressBar()
				}
				mScheduleDetailViewModelObserver?.handleApiError(apiError, true)
			}
		})
	}

	fun detachDetailObserver() {

		this.mScheduleDetailViewModelObserver = null
	}
}
