/*
 * Shows a paged list of integrations that the user can refresh, activate or deactivate and
 * configure, and lets the user send a free-text suggestion. The activity asks IntegrationViewModel
 * for pages through getList. The view model reports back through the IntegrationViewModelObserver
 * methods, which toggle progress bars, the zero-state message, the refresh spinner and the
 * pagination flag, and which replace or append adapter data. The observer is attached in
 * attachComponent once injection has run, and it is detached in onDestroy. The dialog fields each
 * hold the latest dialog, so opening a new one first closes the previous one.
 */
package com.dranorex.fitness.coach.ui.mobile.integration

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.AddOnStatus
import com.dranorex.fitness.coach.constant.AddOnType
import com.dranorex.fitness.coach.constant.RequestFor
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.mobile.dialog.IntegrationTellUsMoreAboutItDialog
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MbConfigurationDialogFragment
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MtConfigurationDialogFragment
import com.dranorex.fitness.coach.utill.RecyclerViewPagingManager
import javax.inject.Inject

class IntegrationActivity : BaseActivity<IntegrationViewModel>(),
    IntegrationViewModelObserver, IntegrationListAdapter.IntegrationListAdapterCallback,
    IntegrationTellUsMoreAboutItDialog.IntegrationTellUsMoreAboutItDialogCallback {
    companion object {
        /**
         * Request code passed to startActivityForResult, so the caller can match the result coming
         * back from this screen.
         */
        const val REQ_CODE_ADD_INTEGRATION: Int = 501

        /**
         * The context must be an Activity, because the cast below throws ClassCastException for
         * any other Context such as an application context.
         */
        fun startForResult(mContext: Context) {
            val intent = Intent(mContext, IntegrationActivity::class.java)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_ADD_INTEGRATION)
        }
    }


    /**
     * Filled by appComponent.inject in attachComponent, so reading it any earlier throws an
     * uninitialized-property exception.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory
    private var mDialogFragment: DialogFragment? = null
    private var mDialog: Dialog? = null
    private var mIntegrationListAdapter: IntegrationListAdapter? = null
    /**
     * One-shot gate for loading the next page: enablePagination sets it, and onEndReached clears
     * it before requesting, so repeated scroll callbacks during a load send no duplicate request.
     */
    private var isPaginationRequired: Boolean = false
    private var mIntegrationTellUsMoreAboutItDialog: IntegrationTellUsMoreAboutItDialog? = null

    override fun getLayout(): Int {
        return R.layout.activity_integration
    }

    override fun attachComponent() {
        super.attachComponent()
        // Injection has to happen before the ViewModelProvider call below, because that call reads
        // viewModelFactory.
        BaseApplication.appComponent.inject(this)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(IntegrationViewModel::class.java)
        // Routes the view model's callbacks to this activity until detachObserver runs in
        // onDestroy.
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.text_integrations)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        // Built once and reused: the link below opens this instance, and
        // integrationSuggestionsSuccess dismisses the same one.
        mIntegrationTellUsMoreAboutItDialog = IntegrationTellUsMoreAboutItDialog(this@IntegrationActivity)
        setLinkForTellUsMoreAboutIt()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            onRefreshCalled()
        }
        setListAndAdapter()
        // The first load starts from offset 0 with FIRST_TIME, so the view model can tell it apart
        // from refresh and pagination loads.
        getList(0, RequestFor.FIRST_TIME)
    }

    private fun setLinkForTellUsMoreAboutIt() {
        // LinkBuilder styles and makes clickable only the part of tvTellUsMoreAboutIt that matches
        // this string resource; the typeface is loaded from assets each time this runs.
        val textTellUsMoreAboutIt = Link(getString(R.string.text_tell_us_about_it))
            .setUnderlined(false)
            .setTypeface(Typeface.createFromAsset(assets, "font/Avenir-Heavy.ttf"))
            .setOnClickListener {
                mIntegrationTellUsMoreAboutItDialog?.show(this@IntegrationActivity)
            }
        LinkBuilder.on(findViewById<TextView>(R.id.tvTellUsMoreAboutIt)).addLink(textTellUsMoreAboutIt).build()
    }

    /**
     * The refresh always restarts from offset 0, and the request kind depends on the adapter's
     * count: an empty list sends REFRESH_WITH_NO_ITEMS, while one with 5 rows sends
     * REFRESH_WITH_ITEMS.
     */
    private fun onRefreshCalled() {
        hideKeyboard()
        getList(
            0,
             if ((mIntegrationListAdapter?.itemCount ?: 0) == 0) RequestFor.REFRESH_WITH_NO_ITEMS
             else RequestFor.REFRESH_WITH_ITEMS
        )
    }

    private fun setListAndAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvList).hasFixedSize()
        (findViewById<RecyclerView>(R.id.rvList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // The paging manager is given the layout manager and 3, and it calls onEndReached when
        // scrolling reaches the end of the list.
        findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerViewPagingManager(
            linearLayoutManager, 3
        ) {
            override fun onEndReached() {
                if (this@IntegrationActivity.isPaginationRequired) {
                    // The flag is cleared before the request so further end-reached events wait
                    // until the view model calls enablePagination again; the next offset is the
                    // current item count, so 20 loaded rows request from offset 20.
                    this@IntegrationActivity.isPaginationRequired = false
                    getList(
                        mIntegrationListAdapter?.itemCount ?: 0,
                        RequestFor.PAGINATION
                    )
                }
            }
        })
        // The adapter reports configure and activate clicks back to this activity through
        // IntegrationListAdapterCallback.
        mIntegrationListAdapter = IntegrationListAdapter().apply {
            this.setListener(this@IntegrationActivity)
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = mIntegrationListAdapter
    }

    /**
     * offset is the number of items already shown, and requestFor tells the view model which
     * progress indicator and list update to use.
     */
    private fun getList(offset: Int, requestFor: RequestFor) {
        viewModel?.getIntegrationList(offset, requestFor)
    }

    override fun hideZeroState() {
        findViewById<TextView>(R.id.tvZeroStateMessage).hide()
    }

    override fun showZeroState() {
        findViewById<TextView>(R.id.tvZeroStateMessage).show()
    }

    override fun showFullProgressbar() {
        findViewById<ProgressBar>(R.id.progressBarFull).show()
    }

    override fun hideFullProgressbar() {
        findViewById<ProgressBar>(R.id.progressBarFull).hide()
    }

    override fun showBottomProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).show()
    }

    override fun hideBottomProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    override fun showSwipeToRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    override fun hideSwipeToRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun enablePagination() {
        isPaginationRequired = true
    }

    override fun disablePagination() {
        isPaginationRequired = false
    }

    /**
     * Replaces the adapter's data, as used for first loads and refreshes; insertList below appends
     * to it instead.
     */
    override fun setList(list: ArrayList<Integration>) {
        mIntegrationListAdapter?.setData(list)
    }

    override fun insertList(list: ArrayList<Integration>) {
        mIntegrationListAdapter?.insertData(list)
    }

    /**
     * Closes the suggestion dialog, then shows the server's message, or the default success string
     * when the message is null or empty.
     */
    override fun integrationSuggestionsSuccess(message: String?) {
        mIntegrationTellUsMoreAboutItDialog?.dismissDialog()
        if (message.isNullOrEmpty()){
            showSuccessMessage(R.string.text_success_messgae_integration_suggestion)
        }else{
            showSuccessMessage(message)
        }
    }

    override fun showIntegrationDeactivatedSuccessfully() {
        showSuccessMessage(R.string.text_integration_deactivated_successfully)
    }

    override fun showIntegrationActivatedSuccessfully() {
        showSuccessMessage(R.string.text_integration_activated_successfully)
    }

    /**
     * The open configuration dialog is closed before the confirmation is shown.
     */
    override fun showConfigurationSavedSuccessfully() {
        dismissConfigurationDialog()
        showSuccessMessage(R.string.text_configuration_saved_successfully)
    }

    /**
     * Any open configuration dialog is closed first so that only one is kept in mDialogFragment.
     * The add-on type must be non-null because of !!, and types other than the two listed open
     * nothing.
     */
    override fun onConfigurationClicked(integration: Integration) {
        dismissConfigurationDialog()
        when (integration.getAddOn()!!) {
            AddOnType.MIND_BODY -> {
                mDialogFragment = MbConfigurationDialogFragment.newInstance(integration)
                mDialogFragment?.show(supportFragmentManager, "MbConfigurationDialogFragment")
            }
            AddOnType.MARIANA_TEK -> {
                mDialogFragment = MtConfigurationDialogFragment.newInstance(integration)
                mDialogFragment?.show(supportFragmentManager, "MtConfigurationDialogFragment")
            }
            else -> {
            }
        }
    }

    /**
     * Dismisses and clears the fragment only while it is visible; a fragment that is not visible
     * stays referenced and is replaced on the next open.
     */
    private fun dismissConfigurationDialog() {
        if (mDialogFragment != null && mDialogFragment!!.isVisible) {
            mDialogFragment?.dismiss()
            mDialogFragment = null
        }
    }

    /**
     * Only an ACTIVATED add-on asks for confirmation, and the view model call runs just on Yes;
     * any other status calls the same view model method straight away.
     */
    override fun onActivateOrDeactivateClicked(integration: Integration) {
        // Closes a confirmation that is still showing before a new one may be created.
        dismissDialog()
        if (integration.getAddOnSyncStatus() == AddOnStatus.ACTIVATED) {
            mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
                .setMessage(R.string.text_confirmation_deactivate_add_on)
                .setPositiveListener(
                    R.string.text_yes,
                    object : TwoButtonDialog.TwoButtonDialogListener {
                        override fun onClick() {
                            viewModel?.activateAndDeactivateAddOn(integration)
                        }
                    })
                .setNegativeListener(R.string.text_no, null)
                .setCancelable(true)
                .show()
        }else{
            viewModel?.activateAndDeactivateAddOn(integration)
        }
    }

    override fun onGenerateActivationCodeForMb(integration: Integration) {
    }

    /**
     * Passes the dialog's text to the view model, which answers through
     * integrationSuggestionsSuccess.
     */
    override fun onSubmitIntegrationTellUsMoreAboutItClicked(input: String) {
        viewModel?.submitIntegrationRequirement(input)
    }

    /**
     * Dismisses the dialog but keeps the reference, so later calls check isShowing again.
     */
    private fun dismissDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
    }

    /**
     * The observer is detached before super.onDestroy so the view model stops calling into this
     * destroyed activity.
     */
    override fun onDestroy() {
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
