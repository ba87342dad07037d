/*
 * Drives the room list screen: it loads, deletes and creates rooms through the repository and
 * reports each step to one attached observer. Every request first shows an indicator, then hides
 * it in both the success and the failure callback before passing on the result. All observer calls
 * are safe calls, so with no observer attached, or after detachObserver, responses are dropped
 * without touching any screen.
 */
package com.dranorex.fitness.coach.ui.mobile.room

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.data.entity.room.RoomListData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.room.RoomRepository

class RoomViewModel(repository: RoomRepository) : BaseViewModel<RoomRepository>(repository){

    /**
     * Only one observer is held at a time; attaching another replaces the previous one.
     */
    private var mSettingViewModelObserver : RoomViewModelObserver? = null

    fun attachObserver(observer: RoomViewModelObserver){
        mSettingViewModelObserver = observer
    }

    fun detachObserver(){
        mSettingViewModelObserver = null
    }

    /**
     * isShowFullLoader chooses the indicator: true uses the full progress bar, false the
     * swipe-refresh spinner. Both callbacks check the same flag, so the indicator that is hidden
     * always matches the one that was shown.
     */
    fun getRooms(gymId : String, isShowFullLoader : Boolean){

        mSettingViewModelObserver?.hideZeroState()

        if (isShowFullLoader){
            mSettingViewModelObserver?.showProgressBar()
        }else{
            mSettingViewModelObserver?.showSwipeRefresh()
        }

        getRepository().getRooms(gymId, object : ApiResponseListener{
            override fun onApiSuccess(apiResponse: ApiResponse) {

                if (isShowFullLoader){
                    mSettingViewModelObserver?.hideProgressBar()
                }else{
                    mSettingViewModelObserver?.hideSwipeRefresh()
                }

                // The response body is parsed into RoomListData before its rooms list is read.
                val roomListResponse = apiResponse.toResponseModel(RoomListData::class.java)
                //Check If list is valid List or not if valid list then set data to recyclerview else show zero state
                roomListResponse.rooms.apply {
                    if (!isNullOrEmpty()){
                        mSettingViewModelObserver?.setListAndShow(this)
                    }else{
                        mSettingViewModelObserver?.showZeroState()
                    }
                }

            }

            override fun onApiFailure(apiError: ApiError) {

                if (isShowFullLoader){
                    mSettingViewModelObserver?.hideProgressBar()
                }else{
                    mSettingViewModelObserver?.hideSwipeRefresh()
                }

                // Retrying calls getRooms again with the same gymId and loader flag, so the retry
                // shows the same kind of indicator as the first attempt.
                mSettingViewModelObserver?.handleApiErrorWithRetry(apiError, false, object : BaseView.OnErrorCallback {
                    override fun onErrorClick() {
                        getRooms(gymId, isShowFullLoader)
                    }
                })
            }
        })

    }

    fun removeRoom(room: Room){

        // A room with a null room_id sends no request and shows no loader.
        room.room_id?.apply {

            mSettingViewModelObserver?.showLoader()

            getRepository().removeRoom(this, object : ApiResponseListener{
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mSettingViewModelObserver?.hideLoader()
                    // On success, the same Room object is passed back so the screen can drop it
                    // from its own list without reloading.
                    mSettingViewModelObserver?.removeRoom(room)
                }

                override fun onApiFailure(apiError: ApiError) {
                    mSettingViewModelObserver?.hideLoader()
                    mSettingViewModelObserver?.handleApiError(apiError)
                }
            })
        }
    }

    fun createRoom(gymId: String, roomName:String){

        mSettingViewModelObserver?.showLoader()

        getRepository().createRoom(gymId, roomName, object : ApiResponseListener{
            override fun onApiSuccess(apiResponse: ApiResponse) {

                mSettingViewModelObserver?.hideLoader()
                // Only the event is reported; nothing is read from the response, so the screen
                // must fetch again to see the new room.
                mSettingViewModelObserver?.roomCreated()
            }

            override fun onApiFailure(apiError: ApiError) {
                mSettingViewModelObserver?.hideLoader()
                mSettingViewModelObserver?.handleApiError(apiError)
            }
        })
    }

}
