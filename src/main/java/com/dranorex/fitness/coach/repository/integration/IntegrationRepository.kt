/*
 * Declares the add-on integration calls: configuring and toggling an add-on, listing activated
 * add-ons and submitting integration requirements. Each returns nothing and reports through a
 * nullable ApiResponseListener.
 */
package com.dranorex.fitness.coach.repository.integration

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.data.entity.local.ListActivatedAddOnApiParams
import com.dranorex.fitness.coach.data.entity.local.SubmitIntegrationRequirementApiParams
import com.dranorex.fitness.coach.repository.BaseRepository

interface IntegrationRepository : BaseRepository {
    fun configureAddOn(
        integration: Integration,
        mApiResponseListener: ApiResponseListener?
    )

    fun activateOrDeactivateAddOn(
        integration: Integration,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * Takes a parameter object instead of separate arguments, and IntegrationRepositoryImpl fills
     * in its token and gym id before the request.
     */
    fun getListOfActivatedAddOn(
        listActivatedAddOnApiParams: ListActivatedAddOnApiParams,
        mApiResponseListener: ApiResponseListener?
    )
    fun submitIntegrationRequirement(
        submitIntegrationRequirementApiParams :SubmitIntegrationRequirementApiParams,
        mApiResponseListener: ApiResponseListener?
    )
}
