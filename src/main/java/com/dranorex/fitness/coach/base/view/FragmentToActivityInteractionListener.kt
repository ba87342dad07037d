/*
 * Extends BaseView with one more method, setResultOkAndCloseActivity, so implementers must also
 * provide every BaseView member.
 */
package com.dranorex.fitness.coach.base.view

interface FragmentToActivityInteractionListener : BaseView {
    fun setResultOkAndCloseActivity()
}
