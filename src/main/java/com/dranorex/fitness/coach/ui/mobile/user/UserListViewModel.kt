/*
 * Drives a paged, searchable user list: attachObserver stores the observer plus role and linked
 * status in a shared UserListApiParams, and each getUserList call adds search text and offset,
 * asks the repository for a page, and turns the result into observer calls. The request kind picks
 * the progress indicator shown before the call and whether results replace or append to the list.
 * The approve, reject, remove and restore actions go through one helper that shows a loader,
 * reports the changed user, then rechecks zero state and search options. attachObserver must run
 * before getUserList, because the success path reads linkedStatus with !!.
 */
package com.dranorex.fitness.coach.ui.mobile.user

import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.RequestFor
import com.dranorex.fitness.coach.constant.UserRole
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.local.UserListApiParams
import com.dranorex.fitness.coach.data.entity.local.UserStatusApiParams
import com.dranorex.fitness.coach.data.entity.user.User
import com.dranorex.fitness.coach.data.entity.user.UserListResponse
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.user.UserRepository

class UserListViewModel(repository: UserRepository) :
        BaseViewModel<UserRepository>(repository) {

    /**
     * Nullable so that callbacks arriving after detachObserver are ignored through the safe calls.
     */
    private var mUserListViewModelObserver: UserListViewModelObserver? = null

    /**
     * Reused across requests: role and linked status persist from attachObserver, while search and
     * offset are overwritten by each getUserList call.
     */
    private val userListApiParams = UserListApiParams()
    /**
     * Last search text sent. It is read later when deciding search option visibility after a page
     * load or a status change.
     */
    private var searchValue = ""

    fun attachObserver(observer: UserListViewModelObserver, userRole: UserRole,
                       linkedStatus: LinkedStatus) {
        mUserListViewModelObserver = observer
        userListApiParams.userRole = userRole
        userListApiParams.linkedStatus = linkedStatus
    }

    fun getUserList(search: String, offset: Int, requestFor: RequestFor) {
        searchValue = search
        userListApiParams.search = search
        userListApiParams.offset = offset

        // Before the call, a fresh or empty load uses the full-screen spinner, a refresh with
        // visible items uses the pull-to-refresh indicator, and loading the next page uses the
        // bottom spinner.
        when (requestFor) {
            RequestFor.FIRST_TIME,
            RequestFor.REFRESH_WITH_NO_ITEMS -> {
                mUserListViewModelObserver?.hideZeroState()
                mUserListViewModelObserver?.hideSwipeToRefresh()
                mUserListViewModelObserver?.showFullProgressbar()
            }
            RequestFor.REFRESH_WITH_ITEMS -> {
                mUserListViewModelObserver?.showSwipeToRefresh()
            }
            RequestFor.PAGINATION -> {
                mUserListViewModelObserver?.showBottomProgressbar()
            }
        }

        repository.getUserList(userListApiParams, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                val userList: ArrayList<User>?

                when (userListApiParams.linkedStatus!!) {
                    LinkedStatus.INVITED -> {
                        val listType = object : TypeToken<java.util.ArrayList<User>>() {}.type
                        userList = apiResponse.toResponseModel(listType)
                    }
                    else -> {
                        val userListResponse = apiResponse.toResponseModel(UserListResponse::class
                                .java)
                        userList = userListResponse.list
                    }
                }

                when (requestFor) {
                    RequestFor.FIRST_TIME,
                    RequestFor.REFRESH_WITH_NO_ITEMS,
                    RequestFor.REFRESH_WITH_ITEMS -> {
                        mUserListViewModelObserver?.hideFullProgressbar()
                        mUserListViewModelObserver?.hideSwipeToRefresh()

                        // A null or empty result clears the list and shows the zero state, flagged
                        // as a search result when this request's search text is non-empty.
                        if (userList.isNullOrEmpty()) {
                            mUserListViewModelObserver?.showZeroState(search.isNotEmpty())
                            mUserListViewModelObserver?.setList(ArrayList<User>())
                        } else {
                            // Search options are decided only on a fresh load with no search text.
                            // Two or more users show them and a single user hides them. With a
                            // search active they are left unchanged.
                            if (requestFor == RequestFor.FIRST_TIME ||
                                    requestFor == RequestFor.REFRESH_WITH_NO_ITEMS) {
                                if (searchValue.isEmpty()) {
                                    if (userList.size > 1) {
                                        mUserListViewModelObserver?.showSearchOptions()
                                    } else {
                                        mUserListViewModelObserver?.hideSearchOptions()
                                    }
                                }
                            }
                            mUserListViewModelObserver?.hideZeroState()
                            mUserListViewModelObserver?.setList(userList)
                        }
                    }
                    // A page with no users turns paging off. Otherwise its users are appended to
                    // the existing items.
                    RequestFor.PAGINATION -> {
                        mUserListViewModelObserver?.hideBottomProgressbar()
                        if (userList.isNullOrEmpty()) {
                            mUserListViewModelObserver?.disablePagination()
                        } else {
                            mUserListViewModelObserver?.insertList(userList)
                        }
                    }
                }

                // A full page of 20 items means more may follow
                if (userList?.size == 20) {
                    mUserListViewModelObserver?.enablePagination()
                } else {
                    mUserListViewModelObserver?.disablePagination()
                }
            }

            // A failed full load clears the list and offers a retry that repeats the same search,
            // offset and request kind. A failed page keeps the current items and re-enables
            // paging, so the page can be requested again.
            override fun onApiFailure(apiError: ApiError) {
                when (requestFor) {
                    RequestFor.FIRST_TIME,
                    RequestFor.REFRESH_WITH_NO_ITEMS,
                    RequestFor.REFRESH_WITH_ITEMS -> {
                        mUserListViewModelObserver?.hideFullProgressbar()
                        mUserListViewModelObserver?.hideSwipeToRefresh()
                        mUserListViewModelObserver?.setList(ArrayList<User>())
                        mUserListViewModelObserver?.handleApiErrorWithRetry(apiError, true,
                                object : BaseView.OnErrorCallback {
                                    override fun onErrorClick() {
                                        getUserList(search, offset, requestFor)
                                    }
                                })
                    }
                    RequestFor.PAGINATION -> {
                        mUserListViewModelObserver?.hideBottomProgressbar()
                        mUserListViewModelObserver?.enablePagination()
                        mUserListViewModelObserver?.handleApiError(apiError)
                    }
                }
            }
        })
    }

    fun approveUser(user: User) {
        var userStatusApiParams = UserStatusApiParams(user, LinkedStatus.APPROVED)
        updateUserLinkStatus(userStatusApiParams)
    }

    fun rejectUser(rejectionReason: String, user: User) {
        var userStatusApiParams = UserStatusApiParams(user, LinkedStatus.REJECTED,
                rejectionComment = rejectionReason)
        updateUserLinkStatus(userStatusApiParams)
    }

    fun removeUser(removalReason: String, user: User) {
        var userStatusApiParams = UserStatusApiParams(user, LinkedStatus.REMOVED,
                removalComment = removalReason)
        updateUserLinkStatus(userStatusApiParams)
    }

    /**
     * Restoring sends the same APPROVED status as approval.
     */
    fun restoreUser(user: User) {
        var userStatusApiParams = UserStatusApiParams(user, LinkedStatus.APPROVED)
        updateUserLinkStatus(userStatusApiParams)
    }

    /**
     * Shared by the four status actions. On success the observer is told the user and the new
     * status, and then visibility is rechecked against the items left. On failure only the loader
     * is hidden and the error is passed on.
     */
    private fun updateUserLinkStatus(userStatusApiParams: UserStatusApiParams) {
        mUserListViewModelObserver?.showLoader()
        repository.updateUserStatus(userStatusApiParams, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mUserListViewModelObserver?.hideLoader()
                mUserListViewModelObserver?.notifyUserRemoved(userStatusApiParams.user,
                        userStatusApiParams.newLinkedStatus)
                checkZeroStateAndSearchOptionVisibility()
            }

            override fun onApiFailure(apiError: ApiError) {
                mUserListViewModelObserver?.hideLoader()
                mUserListViewModelObserver?.handleApiError(apiError)
            }

        })
    }

    /**
     * Reads the observer's current item count. A count of 0 shows the zero state, and a count of 1
     * with no search hides search options. Any other count changes nothing.
     */
    private fun checkZeroStateAndSearchOptionVisibility() {
        if (mUserListViewModelObserver != null) {
            val itemCount = mUserListViewModelObserver!!.getItemCount()
            val searchApplied = searchValue.isNotEmpty()
            if (itemCount == 0) {
                mUserListViewModelObserver?.showZeroState(searchApplied)
            } else if (itemCount == 1 && !searchApplied) {
                mUserListViewModelObserver?.hideSearchOptions()
            }
        }
    }

    /**
     * After this call, pending repository callbacks reach no observer.
     */
    fun detachObserver() {
        mUserListViewModelObserver = null
    }
}
