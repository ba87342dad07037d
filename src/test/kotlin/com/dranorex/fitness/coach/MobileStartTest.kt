/*
 * With no session stored, the splash screen asks the backend for the app versions and then opens
 * sign-in.
 */
package com.dranorex.fitness.coach

import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MobileStartTest : AppTest() {

    @Test
    fun firstStartChecksTheVersionAndOpensSignIn() {
        val next = launchAndFollow(SplashActivity::class.java)
        assertTrue(requested("v1/member/app-versions"))
        assertEquals(LoginActivity::class.java.name, next.component?.className)
    }
}
