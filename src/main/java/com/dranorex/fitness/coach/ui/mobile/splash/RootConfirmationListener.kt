/*
 * SplashActivity's alert calls onProceed or onExit, one per button.
 */
package com.dranorex.fitness.coach.ui.mobile.splash

/**
 * The user's answer to the rooted-device alert.
 */
interface RootConfirmationListener {
    fun onProceed()
    fun onExit()
}
