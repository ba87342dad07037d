/*
 * Raw privacy setting values, which ActivityConstant turns into display labels.
 */
package com.dranorex.fitness.coach.constant

object ActivityPrivacySettings {
    const val PUBLIC = "PUBLIC"
    const val MEMBERS_ONLY = "MEMBERS_ONLY"
    const val PASSWORD_PROTECTED = "PASSWORD_PROTECTED"
}
