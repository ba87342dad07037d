/*
 * Lets the user choose one studio from a two-column grid and continue with it. The adapter
 * publishes each pick through its LiveData. The activity copies that pick into the view model's
 * newSelectedStudio and uses it to enable the continue button. Gyms come from the view model's
 * user info LiveData, which is read only once. The preselected studio is the view model's pick if
 * one exists, otherwise the gym captured in attachComponent.
 */
package com.dranorex.fitness.coach.ui.mobile.selectstudio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import kotlinx.android.synthetic.main.activity_select_studio.*
import javax.inject.Inject

class SelectStudioActivity : BaseActivity<SelectStudioViewModel>() {

    private lateinit var selectStudiosAdapter: SelectStudioAdapter
    private var mPreviousSelectedStudio : Studio? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    companion object {
        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, SelectStudioActivity::class.java)
        }
    }

    override fun getLayout(): Int = R.layout.activity_select_studio

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SelectStudioViewModel::class.java)
        // Captures the gym that getSelectedGym returns when the screen opens, so the grid can
        // preselect it.
        mPreviousSelectedStudio = getSelectedGym()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setSelectStudioAdapter()

        ivBack.setOnClickListener {
            finish()
        }

        ivSettings.show()
        ivSettings.setOnClickListener {
            startActivity(SettingActivity.createIntent(this))
        }

        btnContinue.setOnClickListener {
            // Tapping continue does nothing while no studio has been picked.
            viewModel?.newSelectedStudio?.apply {
                navigateToHomeScreen(this)
            }
        }
    }

    private fun setSelectStudioAdapter(){

        selectStudiosAdapter = SelectStudioAdapter()
        selectStudiosAdapter.selectedStudioLiveData.observe(this, Observer {
            viewModel?.newSelectedStudio = it
            // The button stays enabled only while a studio is selected.
            btnContinue.isEnabled = viewModel?.newSelectedStudio != null
        })

        rvGymList.layoutManager = GridLayoutManager(this, 2)
        rvGymList.adapter = selectStudiosAdapter

        // This runs after the adapter is created because the callback calls
        // selectStudiosAdapter.setData; attaching earlier could reach the lateinit before it is
        // set.
        attachUserDataObserver()
    }

    private fun attachUserDataObserver(){
        viewModel?.userInfoObserver?.observe(this, Observer {
            // Removing observers on the first value means later user info updates cannot reset the
            // grid or override the user's choice.
            viewModel?.userInfoObserver?.removeObservers(this)
            // A studio already held by the view model, which survives activity recreation, takes
            // precedence over the gym captured in attachComponent.
            viewModel?.newSelectedStudio?.apply {
                mPreviousSelectedStudio = this
            }
            // If gyms is null, setData is never called and the grid stays empty.
            it.gyms?.apply {
                selectStudiosAdapter.setData(this, mPreviousSelectedStudio)
            }
        })
    }
}
