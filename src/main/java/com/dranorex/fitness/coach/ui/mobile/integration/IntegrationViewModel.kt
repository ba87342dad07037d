/*
 * Loads the selected gym's activated add-on integrations one page at a time and runs the
 * configure, activate/deactivate and requirement-submission requests through the repository.
 * Results go to two observer slots: one for the list screen and one for the configuration screen.
 * Every update is made with a safe call, so anything that arrives while a slot is empty is
 * dropped. The RequestFor value decides which progress indicators are shown and whether a result
 * replaces or extends the list. Each successful change to an add-on reloads the list from offset
 * 0.
 */
package com.dranorex.fitness.coach.ui.mobile.integration

import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.constant.AddOnStatus
import com.dranorex.fitness.coach.constant.AddOnType
import com.dranorex.fitness.coach.constant.RequestFor
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.data.entity.local.ListActivatedAddOnApiParams
import com.dranorex.fitness.coach.data.entity.local.SubmitIntegrationRequirementApiParams
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.integration.IntegrationRepository
import com.dranorex.fitness.coach.ui.mobile.integration.configure.ConfigurationViewModelObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IntegrationViewModel(repository: IntegrationRepository) :
    BaseViewModel<IntegrationRepository>(repository) {

    /**
     * Set by attachObserver and cleared by detachObserver; a null value makes every list-screen
     * update a no-op.
     */
    private var mIntegrationViewModelObserver: IntegrationViewModelObserver? = null
    /**
     * Only validateConfiguration reports to this slot, and detachConfigurationObserver is the only
     * thing that clears it.
     */
    private var mConfigurationViewModelObserver: ConfigurationViewModelObserver? = null
    /**
     * One params object is reused by every list request, and each call overwrites its offset, so
     * overlapping requests read the same object.
     */
    private val listOfActivatedAddOnApiParams: ListActivatedAddOnApiParams =
        ListActivatedAddOnApiParams()
    /**
     * Fallback list shown when a full refresh returns no items. A coroutine fills it after
     * construction, so its two entries exist only once getSelectedGym has returned.
     */
    private var mInitialIntegrationList: ArrayList<Integration> = ArrayList()

    init {

        // Runs on the IO dispatcher so that reading the selected gym does not block the caller's
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            val studio = repository.getSelectedGym()
            // Adds one placeholder for each of the two add-on types, both tied to the selected
            // gym's id, so either one can be offered for setup.
            mInitialIntegrationList.add(Integration(gymId = studio.gym_id, addOnId = AddOnType.MIND_BODY.value))
            mInitialIntegrationList.add(Integration(gymId = studio.gym_id, addOnId = AddOnType.MARIANA_TEK.value))
        }

    }

    /**
     * Overloaded on the observer type; the parameter type chooses which slot is filled.
     */
    fun attachObserver(observer: IntegrationViewModelObserver) {
        mIntegrationViewModelObserver = observer
    }

    fun attachObserver(observer: ConfigurationViewModelObserver) {
        mConfigurationViewModelObserver = observer
    }

    /**
     * The offset is the paging start, and requestFor decides both the indicator shown now and how
     * the response is applied.
     */
    fun getIntegrationList(offset: Int, requestFor: RequestFor) {

        // Stored before the request is sent, because the repository reads the offset from the
        // shared params object.
        listOfActivatedAddOnApiParams.offset = offset

        when (requestFor) {

            // A first load, or a refresh with nothing on screen, hides the zero state and the
            // swipe indicator and shows the full-screen progress bar instead.
            RequestFor.FIRST_TIME, RequestFor.REFRESH_WITH_NO_ITEMS -> {
                mIntegrationViewModelObserver?.hideZeroState()
                mIntegrationViewModelObserver?.hideSwipeToRefresh()
                mIntegrationViewModelObserver?.showFullProgressbar()
            }

            RequestFor.REFRESH_WITH_ITEMS -> {
                mIntegrationViewModelObserver?.showSwipeToRefresh()
            }

            RequestFor.PAGINATION -> {
                mIntegrationViewModelObserver?.showBottomProgressbar()
            }

            else -> {
                //No need to add code for other request's here
            }
        }

        repository.getListOfActivatedAddOn(listOfActivatedAddOnApiParams,
            object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {

                    // The anonymous TypeToken subclass keeps the generic list type at runtime, so
                    // the response can be turned into a list of Integration.
                    val type =
                        object : TypeToken<ArrayList<Integration?>?>() {}.type
                    // The cast is nullable so a missing body reaches isNullOrEmpty instead of
                    // throwing.
                    val integrationList =
                        apiResponse.toResponseModel<ArrayList<Integration>>(type) as ArrayList<Integration>?

                    when (requestFor) {

                        RequestFor.FIRST_TIME, RequestFor.REFRESH_WITH_NO_ITEMS,
                        RequestFor.REFRESH_WITH_ITEMS -> {
                            mIntegrationViewModelObserver?.hideFullProgressbar()
                            mIntegrationViewModelObserver?.hideSwipeToRefresh()
                            when {
                                // An empty or null result shows the placeholder list rather than
                                // an empty screen. The zero state is not hidden here.
                                integrationList.isNullOrEmpty() -> {
                                    mIntegrationViewModelObserver?.setList(mInitialIntegrationList)
                                }
                                else -> {
                                    mIntegrationViewModelObserver?.hideZeroState()
                                    mIntegrationViewModelObserver?.setList(integrationList)
                                }
                            }
                        }

                        RequestFor.PAGINATION -> {
                            mIntegrationViewModelObserver?.hideBottomProgressbar()
                            when {
                                // Pagination that returns nothing stops further page requests.
                                integrationList.isNullOrEmpty() -> {
                                    mIntegrationViewModelObserver?.disablePagination()
                                }
                                else -> {
                                    mIntegrationViewModelObserver?.insertList(integrationList)
                                }
                            }
                        }

                        else -> {
                            //No need to add code for other request's here
                        }
                    }


                    // A full page of 20 items means more may follow
                    if (integrationList?.size == 20) {
                        // The size check runs after the when for every request type. A page of 20
                        // enables pagination, while 7 items or a null list disables it, even after
                        // a first load.
                        mIntegrationViewModelObserver?.enablePagination()
                    } else {
                        mIntegrationViewModelObserver?.disablePagination()
                    }

                }

                // Failure handling also depends on requestFor, so each indicator that was shown is
                // hidden again.
                override fun onApiFailure(apiError: ApiError) {

                    when (requestFor) {

                        RequestFor.FIRST_TIME, RequestFor.REFRESH_WITH_NO_ITEMS,
                        RequestFor.REFRESH_WITH_ITEMS -> {
                            mIntegrationViewModelObserver?.hideFullProgressbar()
                            mIntegrationViewModelObserver?.hideSwipeToRefresh()
                            // The list is cleared before the error is shown, so stale rows do not
                            // stay behind the retry prompt.
                            mIntegrationViewModelObserver?.setList(ArrayList())
                            mIntegrationViewModelObserver?.handleApiErrorWithRetry(apiError, true, object : BaseView.OnErrorCallback {
                                override fun onErrorClick() {
                                    // A retry repeats the request with the same offset and
                                    // requestFor that failed.
                                    getIntegrationList(offset,requestFor)
                                }
                            })
                        }

                        RequestFor.PAGINATION -> {
                            mIntegrationViewModelObserver?.hideBottomProgressbar()
                            // Pagination is re-enabled so that the next scroll asks for the failed
                            // page again.
                            mIntegrationViewModelObserver?.enablePagination()
                            mIntegrationViewModelObserver?.handleApiError(apiError)
                        }

                        else -> {
                            //No need to add code for other request's here
                        }

                    }
                }

            })
    }

    /**
     * The check runs on the IO dispatcher, and the result is posted on Main before it reaches the
     * configuration observer.
     */
    fun validateConfiguration(integration: Integration) {
        viewModelScope.launch(Dispatchers.IO) {
            val isValidConfiguration = integration.isConfigurationValid()
            withContext(Dispatchers.Main) {
                mConfigurationViewModelObserver?.enableDisableSubmitButton(isValidConfiguration)
            }
        }
    }

    /**
     * The loader is shown on the list observer even though the configuration form comes from
     * another screen.
     */
    fun configureAddOn(integration: Integration) {
        mIntegrationViewModelObserver?.showLoader()
        repository.configureAddOn(integration, object : ApiResponseListener {

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mIntegrationViewModelObserver?.hideLoader()
                mIntegrationViewModelObserver?.showConfigurationSavedSuccessfully();
                // Reloads from offset 0 with the swipe indicator so the saved configuration
                // appears in the list.
                getIntegrationList(0, RequestFor.REFRESH_WITH_ITEMS)
            }

            override fun onApiFailure(apiError: ApiError) {
                mIntegrationViewModelObserver?.hideLoader()
                mIntegrationViewModelObserver?.handleApiError(apiError)
            }

        })
    }

    fun activateAndDeactivateAddOn(integration: Integration) {

        mIntegrationViewModelObserver?.showLoader()
        repository.activateOrDeactivateAddOn(integration, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mIntegrationViewModelObserver?.hideLoader()

                // The status is read from the integration object passed in, so it shows the state
                // before the toggle: ACTIVATED here means the add-on has just been deactivated.
                if (integration.getAddOnSyncStatus() == AddOnStatus.ACTIVATED) {
                    mIntegrationViewModelObserver?.showIntegrationDeactivatedSuccessfully();
                } else {
                    mIntegrationViewModelObserver?.showIntegrationActivatedSuccessfully();
                }

                //We are calling our list api after performing either of activate or deactivate.
                getIntegrationList(0, RequestFor.REFRESH_WITH_ITEMS)
            }

            override fun onApiFailure(apiError: ApiError) {
                mIntegrationViewModelObserver?.hideLoader()
                mIntegrationViewModelObserver?.handleApiError(apiError)
            }

        })
    }

    /**
     * A fresh params object is built on each call, carrying only the comment text.
     */
    fun submitIntegrationRequirement(input: String) {

        val mSubmitIntegrationRequirementApiParams = SubmitIntegrationRequirementApiParams()
        mSubmitIntegrationRequirementApiParams.comments = input
        mIntegrationViewModelObserver?.showLoader()
        repository.submitIntegrationRequirement(mSubmitIntegrationRequirementApiParams,
            object : ApiResponseListener {

                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mIntegrationViewModelObserver?.hideLoader()
                    // The server's message is passed straight to the observer as the success text.
                    mIntegrationViewModelObserver?.integrationSuggestionsSuccess(apiResponse.message)
                }

                override fun onApiFailure(apiError: ApiError) {
                    mIntegrationViewModelObserver?.hideLoader()
                    mIntegrationViewModelObserver?.handleApiError(apiError)
                }

            })
    }

    /**
     * Clears only the list-screen slot, so the configuration observer stays attached until
     * detachConfigurationObserver is called.
     */
    fun detachObserver() {
        mIntegrationViewModelObserver = null
    }

    fun detachConfigurationObserver(){
        mConfigurationViewModelObserver=null
    }

}
