/*
 * Shows the rooms passed in through the launching intent as a focusable grid for a TV screen, and
 * returns the room the user picks as the activity result. A caller builds the intent with
 * createIntent, starts the activity for a result, and reads the choice back with
 * getSelectedRoomFromIntent. The adapter reports clicks back through RoomOnItemClickListener. A
 * room is returned only when its activity status is set and is not ENDED; otherwise a dialog is
 * shown and the screen stays open.
 */
package com.dranorex.fitness.coach.ui.tv.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.TvBaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.utill.ItemOffsetDecoration
import kotlinx.android.synthetic.main.activity_tv_select_room.*
import javax.inject.Inject

class SelectRoomTvActivity : TvBaseActivity<SelectRoomTvViewModel>(), SelectRoomTvAdapter.RoomOnItemClickListener {

    /**
     * Created only when the intent carries a room list; setRoomsData and the click path rely on it
     * being initialised first.
     */
    private lateinit var selectRoomAdapter: SelectRoomTvAdapter
    private var studio: Studio? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun attachComponent() {
        super.attachComponent()
        // Injection must run before the provider call, because ViewModelProvider reads
        // viewModelFactory.
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(SelectRoomTvViewModel::class.java)
    }

    override fun getLayout(): Int {
        return R.layout.activity_tv_select_room
    }

    override fun initView(savedInstanceState: Bundle?) {
        setSelectStudioAdapter()
    }

    private fun setSelectStudioAdapter() {

        // A missing user gives the adapter an empty user id, so running rooms stay selectable only
        // when they have no creator.
        val userData = intent.getParcelableExtra<UserData?>(EXTRA_USER_DATA)
        val rooms = intent?.getParcelableArrayListExtra<Room>(EXTRA_ROOM_LIST)

        // Without a room list nothing is built and the grid stays empty.
        if (rooms != null) {
            selectRoomAdapter = SelectRoomTvAdapter(userData?.user_id ?: "")

            selectRoomAdapter.setListener(this)
            //set recyclerview adapter
            rvRoomList.setHasFixedSize(true)
            rvRoomList.adapter = selectRoomAdapter

            setRoomsData(rooms)
        }
    }

    private fun setRoomsData(studiosList: ArrayList<Room>) {
        // The grid has at most five columns. With fewer rooms the list narrows by weight so the
        // grid fills only part of the row; for example, 3 rooms give a weight of 0.45 and three
        // columns.
        val gridLayoutManager: GridLayoutManager = if (studiosList.size < 5) {
            // fewer rooms than columns: shrink the list width to fit them
            rvRoomList.layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                studiosList.size * 0.15F
            )
            // coerceAtLeast(1) covers an empty list, because GridLayoutManager rejects a span
            // count below 1.
            GridLayoutManager(this@SelectRoomTvActivity, studiosList.size.coerceAtLeast(1))
        }else{
            GridLayoutManager(this@SelectRoomTvActivity, 5)
        }

        rvRoomList.layoutManager = gridLayoutManager
        val itemDecoration = ItemOffsetDecoration(this, R.dimen.room_adapter_item_offset)
        rvRoomList.addItemDecoration(itemDecoration)
        rvRoomList.adapter = selectRoomAdapter
        tvTitle.show()

        selectRoomAdapter.setData(studiosList)
        // Gives the grid focus so D-pad navigation starts on the rooms.
        rvRoomList.requestFocus()
    }

    override fun onRoomItemClick(room: Room) {
        // Rooms with no status or with status ENDED are refused. STARTED, IN_WAITING_ROOM and any
        // other status pass.
        if (room.activity_status.isNullOrEmpty() || room.activity_status == "ENDED") {
            displayErrorForNoOngoingActivity()
            return
        }
        // Reuses the launching intent as the result, so it still carries the room list and user
        // data alongside the selected room.
        intent.putExtra(EXTRA_SELECTED_ROOM, room)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun displayErrorForNoOngoingActivity() {
        SingleButtonDialog.SingleButtonDialogBuilder(this)
            .setMessage(R.string.error_activity_not_created)
            .setPositiveListener(R.string.text_ok, null)
            .setCancelable(false)
            .show()
    }

    companion object {

        /**
         * This key is public so callers can read the result. The input keys stay private and are
         * written only by createIntent.
         */
        const val EXTRA_SELECTED_ROOM = "extra_selected_room"

        private const val EXTRA_ROOM_LIST = "extra_room_list"
        private const val EXTRA_USER_DATA = "extra_user_data"

        private const val REQ_CODE_ENTER_ACTIVITY_DETAIL = 100
        private const val REQ_CODE_ONGOING_ACTIVITY = 101

        fun createIntent(
            mContext: Context, roomList: ArrayList<Room>,
            userData: UserData
        ): Intent {

            return Intent(mContext, SelectRoomTvActivity::class.java).apply {
                putExtra(EXTRA_ROOM_LIST, roomList)
                putExtra(EXTRA_USER_DATA, userData)
            }
        }

        /**
         * Returns null when the result has no intent, such as after a cancel, or when the intent
         * lacks the selected room.
         */
        fun getSelectedRoomFromIntent(intent: Intent?): Room? {
            return if (intent != null && intent.hasExtra(EXTRA_SELECTED_ROOM)) {
                intent.getParcelableExtra(EXTRA_SELECTED_ROOM)
            } else {
                null
            }
        }
    }

}
