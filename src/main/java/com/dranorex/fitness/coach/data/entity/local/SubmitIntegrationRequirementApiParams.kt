/*
 * Nullable parameters for submitting an integration requirement: access token, comments, and
 * contact and gym details.
 */
package com.dranorex.fitness.coach.data.entity.local

data class SubmitIntegrationRequirementApiParams (
    var accessToken: String? = null,
    var comments: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var gymName: String? = null
)
