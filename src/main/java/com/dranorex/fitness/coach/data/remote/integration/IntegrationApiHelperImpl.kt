/*
 * Implements the integration calls by turning each request into a flat ApiParams map and posting
 * it through the base-class helpers. Every method follows the same order: build the parameters,
 * get the API interface with false, build a header from the access token, then hand the call and
 * listener to executeApiCall. The two Retrofit instances are only forwarded to BaseApiHelperImpl,
 * and this class keeps no state between calls.
 */
package com.dranorex.fitness.coach.data.remote.integration

import com.dranorex.fitness.coach.constant.AddOnStatus
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseApiHelperImpl
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.data.entity.local.ListActivatedAddOnApiParams
import com.dranorex.fitness.coach.data.entity.local.SubmitIntegrationRequirementApiParams
import com.dranorex.fitness.coach.data.retrofit.ApiParams
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * Both Retrofit instances go straight to the base class unchanged.
 */
class IntegrationApiHelperImpl @Inject constructor(
    mRetrofit: Retrofit,
    mRetrofitIncreasedTimeOut: Retrofit
) : BaseApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut), IntegrationApiHelper {

    /**
     * Requests a page of a gym's activated add-ons; limit and offset are passed through as given,
     * so the caller controls paging, and the access token goes in the header rather than the map.
     */
    override fun apiCallToGetListOfActivatedAddOn (listActivatedAddOnApiParams: ListActivatedAddOnApiParams, mApiResponseListener: ApiResponseListener?) {
        val apiParams = ApiParams.Builder()
            .add("gym_id", listActivatedAddOnApiParams.gymId)
            .add("limit", listActivatedAddOnApiParams.limit)
            .add("offset", listActivatedAddOnApiParams.offset)
            .build()
        executeApiCall(getApiInterface(false).postCall(LIST_OF_ACTIVATED_ADD_ON,
            getApiHeader(listActivatedAddOnApiParams.accessToken), apiParams.getMap()), mApiResponseListener)
    }

    /**
     * Sends the contact details and free-text comments for an integration request, with the access
     * token from the same params object placed in the header.
     */
    override fun apiCallToSubmitIntegrationRequirement(submitIntegrationRequirementApiParams: SubmitIntegrationRequirementApiParams, mApiResponseListener: ApiResponseListener?) {
        val apiParams = ApiParams.Builder()
            .add("comments", submitIntegrationRequirementApiParams.comments)
            .add("email", submitIntegrationRequirementApiParams.email)
            .add("first_name", submitIntegrationRequirementApiParams.firstName)
            .add("last_name", submitIntegrationRequirementApiParams.lastName)
            .add("gym_name", submitIntegrationRequirementApiParams.gymName)

            .build()
        executeApiCall(getApiInterface(false).postCall(INTEGRATION_SUGGESTIONS,
            getApiHeader(submitIntegrationRequirementApiParams.accessToken), apiParams.getMap()), mApiResponseListener)
    }

    /**
     * Derives the direction from the current sync status: an add-on in ACTIVATED state gets
     * is_activate = false, and any other status gets true, so one method serves both directions.
     */
    override fun apiCallToActivateOrDeactivateAddOn(
        accessToken: String?,
        integration: Integration,
        mApiResponseListener: ApiResponseListener?
    ) {
        val apiParams = ApiParams.Builder()
            .add("add_on_id", integration.addOnId)
            .add("gym_id", integration.gymId)
            // Requests activation unless the add-on is already activated
            .add("is_activate", integration.getAddOnSyncStatus() != AddOnStatus.ACTIVATED)
            .build()
        executeApiCall(getApiInterface(false).postCall(ACTIVATE_DEACTIVATE_ADD_ON, getApiHeader(accessToken), apiParams.getMap()), mApiResponseListener)
    }

    /**
     * Posts the gym and add-on ids together with every connection field of the Integration in one
     * request, including credentials such as the source password and client secret, as they are
     * stored on the object.
     */
    override fun apiCallToConfigureAddOn(
        accessToken: String?,
        integration: Integration,
        mApiResponseListener: ApiResponseListener?
    ) {
        val apiParams = ApiParams.Builder()
            .add("gym_id", integration.gymId)
            .add("add_on_id", integration.addOnId)
            .add("source_name", integration.sourceName)
            .add("source_password", integration.sourcePassword)
            .add("api_key", integration.apiKey)
            .add("site_id", integration.siteId)
            .add("site_url", integration.siteUrl)
            .add("api_url", integration.apiUrl)
            .add("client_id", integration.clientId)
            .add("client_secret", integration.clientSecret)
            .add("mt_tenant", integration.mtTenant)
            .build()
        executeApiCall(getApiInterface(false).postCall(CONFIGURE_ADD_ON, getApiHeader(accessToken), apiParams.getMap()), mApiResponseListener)
    }

    /**
     * Endpoint paths handed to postCall; each one is used by exactly one method.
     */
    companion object {
        private const val LIST_OF_ACTIVATED_ADD_ON = "v1/coach/list-activated-addon"
        private const val INTEGRATION_SUGGESTIONS = "v1/coach/integration-suggestions"
        private const val ACTIVATE_DEACTIVATE_ADD_ON = "v1/coach/activate-deactivate-addon"
        private const val CONFIGURE_ADD_ON = "v1/coach/configure-addon"
    }
}
