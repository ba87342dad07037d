/*
 * Lets a fragment ask its activity to show mic and camera tooltips.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import android.view.View

interface WaitingOngoingFragmentToActivityCallback {

    fun checkAndShowTooltips(micView: View?, cameraView: View?)

}
