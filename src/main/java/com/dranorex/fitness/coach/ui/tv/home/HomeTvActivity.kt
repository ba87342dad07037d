/*
 * Hosts the TV home screen. It swaps the dashboard, waiting and summary fragments in one
 * container, and starts logout or studio selection when fragments ask for them. Fragments reach it
 * through the interaction listener it implements. The view model reports logout progress back
 * through the observer methods. The view model is created with the injected factory, and its
 * observer link is cleared on destroy.
 */
package com.dranorex.fitness.coach.ui.tv.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.TvBaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.ui.tv.activity.ActivityFragmentsToActivityInteractionListener
import com.dranorex.fitness.coach.ui.tv.activity.summary.SummaryTvFragment
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvFragment
import com.dranorex.fitness.coach.ui.tv.home.dashboard.DashboardTvFragment
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import javax.inject.Inject

class HomeTvActivity : TvBaseActivity<HomeActivityTvViewModel>(),
    ActivityFragmentsToActivityInteractionListener,
    HomeActivityTvViewModelObserver {
    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    companion object {
        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, HomeTvActivity::class.java)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_tv_home
    }

    /**
     * Injection must come before ViewModelProvider reads viewModelFactory, which is lateinit and
     * would throw if still unset. The observer is attached last so that logout callbacks reach
     * this activity.
     */
    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.getAppComponent().inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(HomeActivityTvViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        showDashboard()
    }

    override fun onLogoutClicked() {
        goForLogout()
    }

    override fun onChangeStudioClicked() {
        startActivity(Intent(this@HomeTvActivity, SelectStudioTvActivity::class.java))
    }

    override fun clearSessionAndRestart() {
        clearDataAndNavigateToLoginScreen()
    }

    /**
     * Hides any loader first, then shows the dashboard. If the dashboard is already the current
     * fragment, nothing changes.
     */
    override fun showDashboard() {
        hideLoader()
        val dashboardFragment = DashboardTvFragment.getInstance()
        replaceFragment(dashboardFragment, "DashboardTvFragment")
    }

    /**
     * Only the activity id is passed on; the rest of activityData is not used here.
     */
    override fun showWaitingScreen(activityData: ActivityData) {
        val waitingOnGoingFragment = WaitingOnGoingTvFragment.getInstance(activityData.activityId)

        replaceFragment(waitingOnGoingFragment, "WaitingOnGoingFragment")
    }

    override fun showSummaryScreen(activityId: String) {
        replaceFragment(
            SummaryTvFragment.getInstance(activityId),
            "SummaryFragment"
        )
    }

    private fun goForLogout() {
        viewModel?.logout()
    }

    // Does nothing when a fragment with the same tag is already shown
    private fun replaceFragment(mFragment: Fragment, currentTag: String?) {
        // A null tag ends the call, so no fragment is placed.
        if (currentTag == null) {
            return
        }
        val fragmentByTag = supportFragmentManager.findFragmentByTag(currentTag)
        if (fragmentByTag != null) return

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The fades are set before replace so that they apply to this transaction.
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        fragmentTransaction.replace(R.id.frameContainer, mFragment, currentTag)
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, where commit would throw. In that case the change may be lost when the state is
        // restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Detaching before super.onDestroy means a logout reply that arrives later no longer touches
     * this activity.
     */
    override fun onDestroy() {
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
