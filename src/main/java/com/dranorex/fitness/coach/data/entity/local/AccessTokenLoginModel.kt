/*
 * Holds an access token and an optional device id for a token login.
 */
package com.dranorex.fitness.coach.data.entity.local

class AccessTokenLoginModel {
    var access_token: String = ""
    var deviceId: String? = null
}
