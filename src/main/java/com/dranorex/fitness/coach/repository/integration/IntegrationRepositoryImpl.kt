/*
 * Implements IntegrationRepository by launching one coroutine per call. That coroutine gathers the
 * access token, and where needed the selected gym and user data, then hands the request and the
 * caller's listener to IntegrationApiHelper. Each public method returns without waiting for the
 * coroutine, so any outcome reaches the caller only through the listener passed to the helper. The
 * database and API helper go to BaseRepositoryImpl, and getAccessToken, getSelectedGym,
 * getUserData and getApiHelper are inherited.
 */
package com.dranorex.fitness.coach.repository.integration

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.data.entity.local.ListActivatedAddOnApiParams
import com.dranorex.fitness.coach.data.entity.local.SubmitIntegrationRequirementApiParams
import com.dranorex.fitness.coach.data.remote.integration.IntegrationApiHelper
import com.dranorex.fitness.coach.repository.BaseRepositoryImpl

import javax.inject.Inject

import kotlinx.coroutines.launch

class IntegrationRepositoryImpl @Inject constructor(
    mAppDatabase: AppDatabase,
    mApiHelper: IntegrationApiHelper
) : BaseRepositoryImpl<IntegrationApiHelper>(mAppDatabase,
    mApiHelper
), IntegrationRepository {

    override fun getListOfActivatedAddOn(
        listActivatedAddOnApiParams: ListActivatedAddOnApiParams,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            // Writes into the caller's params object and overwrites any token or gym id set
            // earlier. Both must be set before the helper call below reads them.
            listActivatedAddOnApiParams.accessToken = getAccessToken()
            listActivatedAddOnApiParams.gymId = getSelectedGym().gym_id
            getApiHelper().apiCallToGetListOfActivatedAddOn(listActivatedAddOnApiParams, mApiResponseListener)
        }
    }

    override fun submitIntegrationRequirement(
        submitIntegrationRequirementApiParams: SubmitIntegrationRequirementApiParams,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            submitIntegrationRequirementApiParams.accessToken = getAccessToken()
            // getUserData may give null. The safe calls then leave first name, last name and email
            // as null instead of failing, while the gym name is still set.
            val data = getUserData()
            submitIntegrationRequirementApiParams.firstName = data?.first_name
            submitIntegrationRequirementApiParams.lastName = data?.last_name
            submitIntegrationRequirementApiParams.email = data?.email
            submitIntegrationRequirementApiParams.gymName = getSelectedGym().name
            getApiHelper().apiCallToSubmitIntegrationRequirement(
                submitIntegrationRequirementApiParams,
                mApiResponseListener
            )
        }
    }

    override fun activateOrDeactivateAddOn(
        integration: Integration,
        mApiResponseListener: ApiResponseListener?
    ) {
        // The token is passed as an argument here instead of being written into a params object,
        // and this method does not alter the Integration before handing it on.
        launch {
            getApiHelper().apiCallToActivateOrDeactivateAddOn(
                getAccessToken(),
                integration, mApiResponseListener
            )
        }
    }

    override fun configureAddOn(
        integration: Integration,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            getApiHelper().apiCallToConfigureAddOn(
                getAccessToken(),
                integration, mApiResponseListener
            )
        }
    }
}
