/*
 * Shows the user's studios as a horizontal TV list and opens the home screen for the studio the
 * user clicks. The list is filled from the view model's user-info stream. The studio returned by
 * getSelectedGym when the component is attached is passed to the adapter, which gives focus to the
 * matching row. Logout is started here, and the view model reports its outcome back through the
 * SelectStudioTvViewModelObserver methods this activity implements.
 */
package com.dranorex.fitness.coach.ui.tv.selectstudio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.TvBaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import kotlinx.android.synthetic.main.actvity_tv_select_studio.*
import javax.inject.Inject

class SelectStudioTvActivity : TvBaseActivity<SelectStudioTvViewModel>(),
    SelectStudioTvAdapter.RecentStudioOnItemClickListener, SelectStudioTvViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    private var mStudio: Studio? = null

    private lateinit var userDataObserver: Observer<UserData>

    private lateinit var selectStudiosAdapter: SelectStudioTvAdapter

    /**
     * Injection must run first, because the ViewModelProvider call below reads viewModelFactory.
     * The previous studio is read only once, so later changes to the selected gym do not reach
     * this screen.
     */
    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        viewModel =
            ViewModelProvider(this, viewModelFactory)[SelectStudioTvViewModel::class.java]
        viewModel?.attachObserver(this)
        mStudio = getSelectedGym()
    }

    override fun getLayout(): Int {
        return R.layout.actvity_tv_select_studio
    }

    override fun initView(savedInstanceState: Bundle?) {
        setSelectStudioAdapter()
        findViewById<Button>(R.id.btnLogout).setOnClickListener { goForLogout() }
    }

    private fun setSelectStudioAdapter() {
        selectStudiosAdapter = SelectStudioTvAdapter()
        selectStudiosAdapter.setListener(this)
        rvGymList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvGymList.adapter = selectStudiosAdapter
        // The observer is registered only after the adapter exists, because onChanged calls
        // selectStudiosAdapter, a lateinit field that would throw if read earlier.
        attachUserDataObserver()
    }

    private fun attachUserDataObserver() {
        userDataObserver = object : Observer<UserData> {
            override fun onChanged(it: UserData) {
                // Only the first user data emission is used to fill the list
                detachUserDataObserver()
                // If gyms is null, the adapter gets no data and the list stays empty with nothing
                // focused.
                it.gyms?.let { list ->
                    selectStudiosAdapter.setData(list.toMutableList(), mStudio)
                    // When a previous studio exists, the adapter focuses its row during binding.
                    // Otherwise the list itself takes focus so the remote can move into it.
                    if (mStudio == null)
                        rvGymList.requestFocus()
                }
            }
        }
        viewModel?.getUserInfoObserver()?.observe(this, userDataObserver)
    }

    private fun detachUserDataObserver() {
        // This is only reached from inside onChanged, after userDataObserver has been assigned, so
        // the lateinit read cannot fail.
        viewModel?.getUserInfoObserver()?.removeObserver(userDataObserver)
    }

    private fun goForLogout() {
        viewModel?.logout()
    }

    override fun onSelectStudioItemClick(studio: Studio) {
        navigateToHomeScreen(studio)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SelectStudioTvActivity::class.java)
        }
    }

    override fun onDestroy() {
        // The observer is cleared before the activity is destroyed, so a logout response that
        // arrives late is dropped instead of calling this activity.
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
