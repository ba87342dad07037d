/*
 * Loads pages of on-demand activities from ActivityRepository and drives an
 * OnDemandViewModelObserver through loading, empty, list and pagination states, and toggles an
 * activity's published flag. attachObserver sets the observer and the list type; until it is
 * called, requests still run, nothing is shown, and the AUTO_RECORDED list is used.
 * getActivityList sets the pre-request UI according to RequestFor, and its listener branches on
 * the same RequestFor for success or failure. Pagination stays on only when a full page of LIMIT
 * items comes back. detachObserver clears the observer so that late callbacks are ignored.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.ondemand

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.constant.OnDemandListType
import com.dranorex.fitness.coach.constant.RequestFor
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.activity.ondemand.OnDemandActivitiesListResponse
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository

class OnDemandViewModel(repository: ActivityRepository) : BaseViewModel<ActivityRepository>(repository) {

    /**
     * Every use goes through a safe call, so responses that arrive after detachObserver have no
     * effect.
     */
    private var mOnDemandViewModelObserver: OnDemandViewModelObserver? = null
    private var listType:OnDemandListType = OnDemandListType.AUTO_RECORDED
    /**
     * Holds the search of the most recent getActivityList call; the success callback reads this
     * field rather than its own captured search when it decides on search options.
     */
    private var searchValue = ""

    fun attachObserver(observer: OnDemandViewModelObserver, listType: OnDemandListType) {
        mOnDemandViewModelObserver = observer
        this.listType = listType
    }

    /**
     * The offset is passed through unchanged, and requestFor chooses both the UI shown before the
     * request and how the result is applied.
     */
    fun getActivityList(search: String, offset: Int, requestFor: RequestFor) {
        this.searchValue = search
        when (requestFor) {
            RequestFor.FIRST_TIME, RequestFor.REFRESH_WITH_NO_ITEMS -> {
                mOnDemandViewModelObserver?.hideZeroState()
                mOnDemandViewModelObserver?.hideSwipeToRefresh()
                mOnDemandViewModelObserver?.showFullProgressbar()
            }
            RequestFor.REFRESH_WITH_ITEMS -> {
                mOnDemandViewModelObserver?.showSwipeToRefresh()
            }
            RequestFor.PAGINATION -> {
                mOnDemandViewModelObserver?.showBottomProgressbar()
            }
            else -> {}
        }

        val mApiResponseListener = object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                // The parsed list may be null, and every branch below treats null like an empty
                // list.
                val list = apiResponse.toResponseModel(OnDemandActivitiesListResponse::class.java).list

                when (requestFor) {
                    RequestFor.FIRST_TIME, RequestFor.REFRESH_WITH_NO_ITEMS, RequestFor.REFRESH_WITH_ITEMS -> {
                        mOnDemandViewModelObserver?.hideFullProgressbar()
                        mOnDemandViewModelObserver?.hideSwipeToRefresh()
                        if (list == null || list.isEmpty()) {
                            mOnDemandViewModelObserver?.showZeroState(search.isNotEmpty())
                            mOnDemandViewModelObserver?.setList(arrayListOf())
                        } else {
                            // Search options are reconsidered only on a first load or an empty
                            // refresh with no active search, and they are shown only for more than
                            // one item: one item hides them.
                            if ((requestFor == RequestFor.FIRST_TIME || requestFor == RequestFor.REFRESH_WITH_NO_ITEMS) && searchValue.isEmpty()) {
                                if(list.size > 1) {
                                    mOnDemandViewModelObserver?.showSearchOptions()
                                } else {
                                    mOnDemandViewModelObserver?.hideSearchOptions()
                                }
                            }

                            mOnDemandViewModelObserver?.hideZeroState()
                            mOnDemandViewModelObserver?.setList(list)
                        }
                    }
                    RequestFor.PAGINATION -> {
                        mOnDemandViewModelObserver?.hideBottomProgressbar()
                        if (list == null || list.isEmpty()) {
                            mOnDemandViewModelObserver?.disablePagination()
                        } else {
                            mOnDemandViewModelObserver?.insertList(list)
                        }
                    }
                    else -> {}
                }

                // A full page suggests more items may follow; for example, 20 items equals LIMIT
                // and enables pagination, while 7 items or null disables it.
                if (list != null && list.size == LIMIT) {
                    mOnDemandViewModelObserver?.enablePagination()
                } else {
                    mOnDemandViewModelObserver?.disablePagination()
                }
            }

            override fun onApiFailure(apiError: ApiError) {
                when (requestFor) {
                    RequestFor.FIRST_TIME, RequestFor.REFRESH_WITH_NO_ITEMS, RequestFor.REFRESH_WITH_ITEMS -> {
                        mOnDemandViewModelObserver?.hideFullProgressbar()
                        mOnDemandViewModelObserver?.hideSwipeToRefresh()
                        mOnDemandViewModelObserver?.setList(arrayListOf())
                        // The retry callback re-runs the same request with the same search, offset
                        // and requestFor.
                        mOnDemandViewModelObserver?.handleApiErrorWithRetry(apiError, true, object : BaseView.OnErrorCallback {
                            override fun onErrorClick() {
                                getActivityList(search, offset, requestFor)
                            }
                        })
                    }
                    RequestFor.PAGINATION -> {
                        mOnDemandViewModelObserver?.hideBottomProgressbar()
                        // Re-enabled after a failed page so that the next scroll can request that
                        // page again.
                        mOnDemandViewModelObserver?.enablePagination()
                        mOnDemandViewModelObserver?.handleApiError(apiError)
                    }
                    else -> {}
                }
            }

        }

        // listType selects the endpoint, and both calls receive the same arguments and listener.
        when (listType) {
            OnDemandListType.AUTO_RECORDED -> repository.getListAutoRecordedOnDemandVideos(search, offset, LIMIT, mApiResponseListener)
            OnDemandListType.MANUAL_UPLOAD -> repository.getListManualOnDemandVideos(search, offset, LIMIT, mApiResponseListener)
            else -> {}
        }
    }

    /**
     * isPublished is flipped locally only after the server call succeeds; null counts as false, so
     * a null flag becomes true.
     */
    fun publishedOrUnPublishedActivity(activityData: ActivityData) {
        mOnDemandViewModelObserver?.showLoader()
        repository.publishedOrUnPublishedOnDemandActivity(activityData, object : ApiResponseListener{
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mOnDemandViewModelObserver?.hideLoader()
                activityData.isPublished = !(activityData.isPublished ?: false)
                mOnDemandViewModelObserver?.notifyItemUpdated(activityData)
            }

            override fun onApiFailure(apiError: ApiError) {
                mOnDemandViewModelObserver?.hideLoader()
                mOnDemandViewModelObserver?.handleApiError(apiError)
            }

        })
    }

    fun detachObserver() {
        mOnDemandViewModelObserver = null
    }

    companion object {
        /**
         * Page size sent with every list request and compared against the response size to decide
         * on pagination.
         */
        private const val LIMIT = 20
    }

}
