/*
 * Shows the rooms of the currently selected gym, lets the user add a room through a custom dialog,
 * and lets the user remove a room after a confirmation dialog. Load, create and remove requests go
 * to RoomViewModel. As its observer, the activity receives callbacks that toggle the progress bar,
 * the swipe indicator, the zero-state message and the list contents. Only one dialog is tracked at
 * a time in mDialog, and opening either dialog first dismisses the one already showing.
 */
package com.dranorex.fitness.coach.ui.mobile.room

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.isRoomName
import com.dranorex.fitness.coach.extention.onChangeRoomName
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import kotlinx.android.synthetic.main.activity_room.*
import javax.inject.Inject

class RoomActivity : BaseActivity<RoomViewModel>(), RoomAdapter.RoomOnItemClickListener,
    RoomViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory
    /**
     * Created in setRoomAdapter, after the first load is requested; safe calls drop any list
     * callback that arrives while it is still null.
     */
    private var roomAdapter: RoomAdapter? = null
    /**
     * Set in initView; its gym_id keys every load and create request.
     */
    private lateinit var mStudio: Studio
    /**
     * Holds whichever dialog was opened last, either the add-room dialog or the removal
     * confirmation; it is replaced on each open and closed through dismissDialog.
     */
    private var mDialog: Dialog? = null

    companion object {
        /**
         * Passes no extras, because the gym comes from getSelectedGym() in initView.
         */
        fun start(mContext: Context) {
            val intent = Intent(mContext, RoomActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // Every later request goes through this view model with safe calls, so requests are
        // skipped silently while it is null.
        viewModel = ViewModelProvider(this, viewModelFactory).get(RoomViewModel::class.java)
        // Registers this activity to receive the RoomViewModelObserver callbacks below; onDestroy
        // undoes this.
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if no gym is selected when the screen opens.
        mStudio = getSelectedGym()!!

        tvTitle.setText(R.string.text_rooms)
        ivBack.setOnClickListener {
            finish()
        }
        ivSettings.show()
        ivSettings.setOnClickListener {
            startActivity(SettingActivity.createIntent(this))
        }
        fabAddRoom.setOnLongClickListener {
            showToast(getString(R.string.text_add_new_room))
            true
        }
        fabAddRoom.setOnClickListener {
            addRoomClicked()
        }

        swipeRefreshLayout.setColorSchemeColors(
            getColorCompat(R.color.colorPrimary),
            getColorCompat(R.color.color_0C0C0C)
        )
        swipeRefreshLayout?.setOnRefreshListener {
            refreshRoomList()
        }
        // The first load passes true because the list is still empty, so the progress bar is used
        // rather than the swipe indicator.
        viewModel?.getRooms(mStudio.gym_id, true)
        setRoomAdapter()
    }

    private fun refreshRoomList() {
        // With rooms already listed, the swipe indicator shows progress; otherwise the view model's progress bar does
        val items = roomAdapter?.itemCount ?: 0
        // Example: with 3 rooms listed, isRefreshing becomes true and getRooms gets false; with 0
        // rooms, the pull indicator is cleared and getRooms gets true.
        swipeRefreshLayout.isRefreshing = items != 0
        viewModel?.getRooms(mStudio.gym_id, (items == 0))
    }

    private fun setRoomAdapter() {
        roomAdapter = RoomAdapter()
        roomAdapter?.setListener(this)
        rvRoomList.setHasFixedSize(true)
        rvRoomList.adapter = roomAdapter
        rvRoomList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy scrolls the content up and hides the add button, while a negative
                // dy shows it again; the visibility checks avoid repeating the hide or show on
                // every scroll event.
                if (dy > 0 && fabAddRoom.visibility == View.VISIBLE) {
                    fabAddRoom.hide()
                } else if (dy < 0 && fabAddRoom.visibility != View.VISIBLE) {
                    fabAddRoom.show()
                }
            }
        })
    }

    override fun showProgressBar() {
        progressBar.show()
    }

    override fun showSwipeRefresh() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    override fun hideSwipeRefresh() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showZeroState() {
        tvZeroStateMessage.show()
    }

    override fun hideZeroState() {
        tvZeroStateMessage.hide()
    }

    override fun clearListAndHide() {
        // A fresh empty list brings itemCount to 0, so the next refreshRoomList uses the progress
        // bar instead of the swipe indicator.
        roomAdapter?.setRoomList(ArrayList())
        rvRoomList.hide()
    }

    override fun setListAndShow(rooms: ArrayList<Room>) {
        // The adapter keeps this same list object, so its removeRoom later changes the list passed
        // in here.
        roomAdapter?.setRoomList(rooms)
        rvRoomList.show()
    }

    override fun removeRoom(room: Room) {
        roomAdapter?.removeRoom(room)
    }

    /**
     * Closes the add dialog and reloads the whole list instead of inserting the new room locally.
     */
    override fun roomCreated() {
        showToast(getString(R.string.text_room_added_successfully))
        dismissDialog()
        refreshRoomList()
    }

    override fun onRemoveRoomClicked(room: Room) {
        dismissDialog()
        // The room name is appended on its own line after the confirmation text; confirming does
        // not change the list here, it only sends the request.
        mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
            .setMessage(getString(R.string.text_room_remove_confirmation) + "\n${room.name}")
            .setPositiveListener(R.string.text_remove) {
                viewModel?.removeRoom(room)
            }
            .setNegativeListener(R.string.text_cancel, null)
            .setCancelable(true)
            .show()
    }

    private fun addRoomClicked() {
        dismissDialog()
        val view: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_add_new_room, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setView(view)
        val etRoomName = view.findViewById<EditText>(R.id.etRoomName)
        val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)
        // The submit button's enabled state is recomputed on every name change, so only text that
        // passes isRoomName can be submitted.
        etRoomName.onChangeRoomName {
            btnSubmit.isEnabled = it.isRoomName()
        }
        builder.setCancelable(true)
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismissDialog() }
        btnSubmit.setOnClickListener {
            val name = etRoomName.text.toString().trim()
            // The dialog stays open after submitting; roomCreated closes it once creation is
            // reported.
            viewModel?.createRoom(mStudio.gym_id, name)
        }
        mDialog = builder.create()
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog?.setCanceledOnTouchOutside(true)
        mDialog?.show()
    }

    private fun dismissDialog() {
        // The reference is kept after dismissal, so this check makes repeated calls harmless.
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_room
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy stops the view model from calling into this activity's
        // views after they are torn down.
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
