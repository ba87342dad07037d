/*
 * Declares the integration add-on calls of the data layer: listing a gym's activated add-ons,
 * sending an integration request, switching an add-on on or off and saving its configuration. Each
 * method returns nothing, so results can reach the caller only through the nullable
 * ApiResponseListener.
 */
package com.dranorex.fitness.coach.data.remote.integration

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseApiHelper
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.data.entity.local.ListActivatedAddOnApiParams
import com.dranorex.fitness.coach.data.entity.local.SubmitIntegrationRequirementApiParams

interface IntegrationApiHelper : BaseApiHelper {
    fun apiCallToGetListOfActivatedAddOn (listActivatedAddOnApiParams: ListActivatedAddOnApiParams, mApiResponseListener: ApiResponseListener?)
    fun apiCallToSubmitIntegrationRequirement (submitIntegrationRequirementApiParams: SubmitIntegrationRequirementApiParams, mApiResponseListener: ApiResponseListener?)
    /**
     * No direction flag is passed; the Integration's current status decides whether this activates
     * or deactivates.
     */
    fun apiCallToActivateOrDeactivateAddOn (accessToken : String?, integration: Integration,mApiResponseListener: ApiResponseListener?)
    fun apiCallToConfigureAddOn(accessToken : String?, integration: Integration,mApiResponseListener: ApiResponseListener?)
}
