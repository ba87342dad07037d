/*
 * Shows a scrollable list of on-demand activities for one list type, taken from the launching
 * intent, with search, pull-to-refresh and paging. Every fetch goes through getList to the view
 * model. The view model answers through the observer callbacks, which toggle progress bars, the
 * zero state, the search controls and pagination, and fill the adapter. Order matters: the list
 * type must be read before the observer is attached, and the adapter must exist before the first
 * fetch.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.ondemand

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.OnDemandListType
import com.dranorex.fitness.coach.constant.RequestFor
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.utill.RecyclerViewPagingManager
import kotlinx.android.synthetic.main.activity_on_demand.*
import javax.inject.Inject

class OnDemandActivity : BaseActivity<OnDemandViewModel>(), OnDemandViewModelObserver, OnDemandActivitiesAdapter.OnDemandActivitiesAdapterCallback {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory
    /**
     * Null until setListAndAdapter runs, so the safe calls make any earlier adapter callback a
     * no-op.
     */
    private var mOnDemandActivitiesAdapter: OnDemandActivitiesAdapter? = null
    /**
     * Only the view model sets this, through enablePagination. It is cleared before each page
     * request so that repeated end-of-list scroll events send one request, not several.
     */
    private var isPaginationRequired = false
    /**
     * Stays AUTO_RECORDED when the intent has no list-type extra.
     */
    private var listType:OnDemandListType = OnDemandListType.AUTO_RECORDED
    /**
     * Filled per list type in initView and stays empty for any other type. showZeroState shows it
     * when the result is not a search result.
     */
    private var mZeroStateMessage = ""

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // Runs before attachObserver so the view model gets the type from the intent rather than
        // the default. The cast assumes that anything stored under this key is an
        // OnDemandListType.
        intent?.getSerializableExtra(EXTRA_LIST_TYPE)?.let {
            this.listType = it as OnDemandListType
        }

        val viewModel =
            ViewModelProvider(this, viewModelFactory).get(OnDemandViewModel::class.java)
        setViewModel(viewModel)
        getViewModel()?.attachObserver(this,listType)
    }

    override fun getLayout(): Int {
        return R.layout.activity_on_demand
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener {
            finish()
        }

        ivSearch.setOnClickListener {
            // Opens the search bar only when it is closed, clearing the previous query and
            // focusing the field.
            if(rlSearchLayout.visibility != View.VISIBLE){
                rlSearchLayout.show()
                ivSearch.hide()
                etSearch.setText("")
                etSearch.requestFocus()
            }
        }

        ivSearchWithEdittext.setOnClickListener {
            onRefreshCalled()
        }

        // Only the keyboard's search action starts a refresh and consumes the event. Other actions
        // return false and keep their default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                onRefreshCalled()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // AUTO_RECORDED also puts its message into the zero-state view straight away.
        // MANUAL_UPLOAD only stores its message, and other types leave both the title and the
        // message unchanged.
        when(listType){
            OnDemandListType.AUTO_RECORDED -> {
                mZeroStateMessage = getString(R.string.text_auto_recorded_on_demand_zero_state)
                tvZeroStateMessage.setText(R.string.text_auto_recorded_on_demand_zero_state)
                tvTitle.text = getString(R.string.text_video_library) + " : " +
                        getString(R.string.text_recorded_live)
            }
            OnDemandListType.MANUAL_UPLOAD -> {
                mZeroStateMessage = getString(R.string.text_manual_upload_on_demand_zero_state)
                tvTitle.text = getString(R.string.text_video_library) + " : " +
                        getString(R.string.text_on_demand)
            }
            else -> {
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            onRefreshCalled()
        }

        setListAndAdapter()
        // The adapter is set up first so that the first page, fetched from offset 0, has somewhere
        // to go.
        getList(0, RequestFor.FIRST_TIME)
    }

    private fun onRefreshCalled() {
        hideKeyboard()
        // The refresh kind depends on what is on screen. An empty adapter sends
        // REFRESH_WITH_NO_ITEMS, and 12 shown items send REFRESH_WITH_ITEMS. Both restart from
        // offset 0.
        getList(0, if ((mOnDemandActivitiesAdapter?.itemCount ?: 0) == 0) {
             RequestFor.REFRESH_WITH_NO_ITEMS
        } else {
             RequestFor.REFRESH_WITH_ITEMS
        })
    }

    private fun setListAndAdapter() {
        val mLinearLayoutManager = LinearLayoutManager(this)
        rvList.layoutManager = mLinearLayoutManager
        rvList.hasFixedSize()

        (rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        rvList.addOnScrollListener(object :
            RecyclerViewPagingManager(mLinearLayoutManager, 3) {
            override fun onEndReached() {
                if (isPaginationRequired) {
                    isPaginationRequired = false
                    // The next page starts after the items already loaded. With 20 items shown,
                    // the request uses offset 20.
                    val offset = mOnDemandActivitiesAdapter?.itemCount ?: 0
                    getList(offset, RequestFor.PAGINATION)
                }
            }

        })

        mOnDemandActivitiesAdapter = OnDemandActivitiesAdapter(true)
        mOnDemandActivitiesAdapter?.setListener(this)
        rvList.adapter = mOnDemandActivitiesAdapter
    }

    private fun getList(offset: Int, requestFor: RequestFor) {
        val vm = getViewModel()
        // The query is read from the search field each time, so refreshes and later pages use
        // whatever text the field holds at that moment.
        vm?.getActivityList(etSearch.text.toString().trim(),offset, requestFor)
    }

    override fun hideZeroState() {
        tvZeroStateMessage.hide()
    }

    /**
     * A search gets the generic no-result text. Otherwise the message chosen for the list type is
     * shown.
     */
    override fun showZeroState(forSearch: Boolean) {
        if(forSearch){
            tvZeroStateMessage.setText(R.string.text_no_result_found)
        }else{
            tvZeroStateMessage.text = mZeroStateMessage
        }
        tvZeroStateMessage.show()
    }

    override fun showFullProgressbar() {
        progressBarFull.show()
    }

    override fun hideFullProgressbar() {
        progressBarFull.hide()
    }

    override fun showBottomProgressbar() {
        progressBar.show()
    }

    override fun hideBottomProgressbar() {
        progressBar.hide()
    }

    override fun showSwipeToRefresh() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideSwipeToRefresh() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Keeps the search icon hidden while the search bar is open, so the two never show together.
     */
    override fun showSearchOptions() {
        if(rlSearchLayout.visibility != View.VISIBLE){
            ivSearch.show()
        }
    }

    /**
     * Clearing the field means later requests go out without the old query.
     */
    override fun hideSearchOptions() {
        ivSearch.hide()
        rlSearchLayout.hide()
        etSearch.setText("")
        etSearch.clearFocus()
    }

    override fun enablePagination() {
        isPaginationRequired = true
    }

    override fun disablePagination() {
        isPaginationRequired = false
    }

    override fun setList(list: ArrayList<ActivityData>) {
        mOnDemandActivitiesAdapter?.setData(list)
    }

    override fun insertList(list: ArrayList<ActivityData>) {
        mOnDemandActivitiesAdapter?.insertData(list)
    }

    override fun notifyItemUpdated(activityData: ActivityData) {
        mOnDemandActivitiesAdapter?.itemUpdated(activityData)
    }

    override fun onOnDemandItemClicked(activityData: ActivityData) {

    }

    override fun onPublishedOrUnpublishedClicked(activityData: ActivityData) {
        // Publishing or unpublishing is left to the view model. The activity changes no list state
        // itself.
        getViewModel()?.publishedOrUnPublishedActivity(activityData)
    }

    override fun onPlayButtonClicked(activityData: ActivityData) {

    }

    override fun onDestroy() {
        // Detaching before the superclass teardown stops the view model from calling back into
        // views that are being destroyed.
        getViewModel()?.detachObserver()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_LIST_TYPE = "extra_list_type"
        /**
         * Passes the list type as a Serializable extra, which attachComponent reads back.
         */
        fun start(mContext: Context, listType: OnDemandListType) {
            val intent = Intent(mContext, OnDemandActivity::class.java)
            intent.putExtra(EXTRA_LIST_TYPE,listType)
            mContext.startActivity(intent)
        }
    }
}
