/*
 * Sign-up form fields, each defaulting to an empty string, compared by value as a data class.
 */
package com.dranorex.fitness.coach.data.entity.local

data class SignUpFormModel(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phone: String = "",
    var countryCode: String = "",
    var gym: String = "",
    var city: String = "",
    var country: String = ""
)
