/*
 * Holds email, password and an optional device id for a credential login.
 */
package com.dranorex.fitness.coach.data.entity.local

class LoginFormModel {
    var email: String = ""
    var password: String = ""
    var deviceId: String? = null
}
