/*
 * Backs the screen where a coach enters details for a new scheduled activity. It checks the form
 * and the start time, fetches logos, rooms and coaches, and sends the create request through
 * ActivityRepository. Results go back to the screen through the attached
 * EnterDetailViewModelObserver, so attachObserver must be called before any fetch for its results
 * to be seen. After detachObserver, the null-safe calls drop every callback without effect. Form
 * completeness is exposed separately as the isFormFilled live data, which starts false and is
 * recomputed on each validateForm call.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail

import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.activity.logo.ActivityLogoResponse
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.local.CreateActivityModel
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.data.entity.room.RoomListData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.extention.checkValidDateAndTimeForCreateScheduling
import com.dranorex.fitness.coach.repository.home.ActivityRepository
import java.lang.reflect.Type

class EnterDetailViewModel(repository: ActivityRepository): BaseViewModel<ActivityRepository>(repository) {

    /**
     * Nullable so the screen can detach; every use goes through ?. so a response that arrives
     * after detach does nothing.
     */
    var mObserver : EnterDetailViewModelObserver? = null;

    //region BasicFunctions
    fun attachObserver(observer: EnterDetailViewModelObserver) {
        this.mObserver = observer;
    }

    fun detachObserver() {
        this.mObserver = null;
    }
    //endregion

    var isFormFilled: BaseLiveData<Boolean> = BaseLiveData();

    /**
     * Starts false so an observer sees the form as incomplete before the first validateForm call.
     */
    init {
        isFormFilled.setData(false);
    }

    /**
     * Checks the fields in a fixed order and publishes false at the first one that fails, and true
     * only when all eight pass; each call overwrites the previous value.
     */
    fun validateForm(createActivityModel: CreateActivityModel) {
        val activityName: String? = createActivityModel.activityName;
        val activityTypes: ArrayList<String>? = createActivityModel.activityTypes;
        val coachId: String? = createActivityModel.coachId;
        val duration: Long? = createActivityModel.durationInMs;
        val startTime: String? = createActivityModel.startDateTime;
        val rooms: Room? = createActivityModel.room;
        val setup: String? = createActivityModel.setup;
        val logoUrl: String? = createActivityModel.activityLogoOriginal;

        // The name is trimmed before the length test, so "  a  " trims to length 1 and fails,
        // while "ab" passes.
        if (activityName.isNullOrEmpty() || (activityName.trim().length < 2)) {
            this.isFormFilled.setData(false);
            return;
        }


        if (activityTypes.isNullOrEmpty()) {
            this.isFormFilled.setData(false);
            return;
        }


        if (coachId.isNullOrEmpty()) {
            this.isFormFilled.setData(false);
            return;
        }

        // A zero duration fails as well as a missing one; only a positive millisecond count
        // passes.
        if (duration == null || duration <= 0) {
            this.isFormFilled.setData(false);
            return;
        }


        if (startTime.isNullOrEmpty()) {
            this.isFormFilled.setData(false);
            return;
        }

        if (rooms == null) {
            this.isFormFilled.setData(false);
            return;
        }

        if (setup.isNullOrEmpty()) {
            this.isFormFilled.setData(false);
            return;
        }


        if (logoUrl.isNullOrEmpty()) {
            this.isFormFilled.setData(false);
            return;
        }

        this.isFormFilled.setData(true);
    }

    /**
     * Both error paths pass an empty message together with a string resource id; only a value that
     * is present and passes the extension's check reaches goForCreateScheduling.
     */
    fun validateStartDateAndTime(startDateTime: String?) {
        if (startDateTime.isNullOrEmpty()) {
            mObserver?.displayError("", R.string.error_activity_date_and_time)
            return
        }


        val isValidDateTime: Boolean = startDateTime.checkValidDateAndTimeForCreateScheduling()

        if (!isValidDateTime) {
            mObserver?.displayError("", R.string.error_activity_date_and_time_below_buffer);
            return
        } else {
            mObserver?.goForCreateScheduling();
        }
    }

    //region API_CALLING
    fun getActivityLogos(isFromSelection: Boolean) {
        // The loader is shown only for a selection-triggered fetch, and the callbacks hide it
        // under the same flag.
        if(isFromSelection) {
            mObserver?.showLoader();
        }
        repository.getListOfActivityLogos(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                if (isFromSelection) {
                    mObserver?.hideLoader();
                }
                val activitiesLogoResponse = apiResponse.toResponseModel(ActivityLogoResponse::class.java);
                mObserver?.activitiesLogoSuccess(activitiesLogoResponse.logos, isFromSelection);
            }
            // A failure on a fetch that was not started from a selection is not reported to the
            // screen at all.
            override fun onApiFailure(apiError: ApiError) {
                if (isFromSelection) {
                    mObserver?.hideLoader();
                    mObserver?.handleApiError(apiError, false);
                }
            }
        });
    }

    fun getRooms(gymId: String, isFromSelection: Boolean) {
        if(isFromSelection) {
            mObserver?.showLoader();
        }
        repository.getRooms(gymId, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                if (isFromSelection) {
                    mObserver?.hideLoader();
                }
                val roomsListData = apiResponse.toResponseModel(RoomListData::class.java);
                mObserver?.getRoomsSuccess(roomsListData.rooms, isFromSelection);
            }
            override fun onApiFailure(apiError: ApiError) {
                if (isFromSelection) {
                    mObserver?.hideLoader();
                    mObserver?.handleApiError(apiError);
                }
            }
        });
    }

    fun getCoachList(gymId: String, isFromSelection: Boolean) {
        repository.getCoachList(gymId, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                if (isFromSelection) {
                    mObserver?.hideLoader();
                }
                var coachList: ArrayList<Coach>? = null;
                // The list type is captured through a TypeToken subclass because a plain class
                // literal cannot carry the Coach element type; a null parse result is replaced by
                // an empty list before it reaches the observer.
                val type: Type = object : TypeToken<ArrayList<Coach>?>() {}.type;
                coachList = apiResponse.toResponseModel(type) as ArrayList<Coach>?
                mObserver?.getCoachListSuccess(coachList ?: arrayListOf(), isFromSelection);
            }
            override fun onApiFailure(apiError: ApiError) {
                if (isFromSelection) {
                    mObserver?.hideLoader();
                    mObserver?.handleApiError(apiError);
                }
            }
        });
    }

    /**
     * Unlike the fetches, this shows the loader unconditionally, and both outcomes hide it and
     * report to the observer.
     */
    fun createScheduleActivity(createActivityModel: CreateActivityModel) {
        mObserver?.showLoader();
        repository.createActivity(createActivityModel, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mObserver?.hideLoader();
                mObserver?.onCreateScheduleActivitySuccess();
            }
            override fun onApiFailure(apiError: ApiError) {
                mObserver?.hideLoader();
                mObserver?.handleApiError(apiError);
            }
        });
    }
    //endregion

}
