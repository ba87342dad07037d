/*
 * Lets the configuration view model turn the submit button on or off.
 */
package com.dranorex.fitness.coach.ui.mobile.integration.configure

interface ConfigurationViewModelObserver {
    fun enableDisableSubmitButton(isEnable: Boolean)
}
