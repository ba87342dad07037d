/*
 * Collects the details for a new scheduled activity at the selected studio and hands them to
 * EnterDetailViewModel once the form is complete. Every text change or picker choice writes into a
 * single CreateActivityModel and then asks the view model to validate it. The view model answers
 * through isFormFilled, which enables the continue button, and through
 * EnterDetailViewModelObserver callbacks. Rooms, coaches and logos are fetched once at start and
 * cached; a tap on an empty cache refetches and reopens the chooser when the data arrives.
 * Continue asks the view model to check the start time, and goForCreateScheduling then fills the
 * remaining fields and submits.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.ActivityConstant
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.activity.logo.ActivityLogo
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.local.CreateActivityModel
import com.dranorex.fitness.coach.data.entity.room.EquipmentsRequired
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.isDarkThemeOn
import com.dranorex.fitness.coach.extention.onChange
import com.dranorex.fitness.coach.extention.setActivityDateFormatted
import com.dranorex.fitness.coach.extention.setActivityTimeFormatted
import com.dranorex.fitness.coach.extention.formatDateTimeInUtcFromLocal
import com.dranorex.fitness.coach.extention.replaceSpaceWithUnderScore
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.loadActivityImage
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.activitylogo.ActivityImageSelectionCallBack
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.activitylogo.ChooseActivityImageDialogFragment
import com.dranorex.fitness.coach.ui.mobile.dialog.MultipleChoiceItemDialog
import com.dranorex.fitness.coach.ui.mobile.dialog.MultipleChoiceItemDialog.MultipleChoiceItem
import com.dranorex.fitness.coach.ui.mobile.dialog.SingleChoiceItemDialog
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import kotlinx.android.synthetic.main.activity_enter_detail.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class EnterDetailActivity : BaseActivity<EnterDetailViewModel>(),
    View.OnClickListener,
    ActivityImageSelectionCallBack,
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, EnterDetailViewModelObserver {

    /**
     * Filled by the injection in attachComponent and needed there before the view model can be
     * created.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /**
     * Injection must run before ViewModelProvider is built, because the factory is the injected
     * field; attaching this activity as observer lets the view model call back into the success
     * methods below.
     */
    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        setViewModel(ViewModelProvider(this, viewModelFactory).get(EnterDetailViewModel::class.java))
        getViewModel()?.attachObserver(this)
    }

    /**
     * Assigned in initView from getSelectedGym() with a non-null assertion, so it must not be read
     * before initView runs.
     */
    private lateinit var mStudio: Studio
    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null
    /**
     * Holds the one single-choice or multiple-choice chooser that is open, so dismissDialog can
     * close it before another is shown.
     */
    private var dialog: Dialog? = null
    /**
     * Set in setUserInfo when the user's own gyms include this studio; non-owners get the coach
     * field hidden and are booked as the coach themselves.
     */
    private var isGymOwner: Boolean = false

    /**
     * Built once from ActivityConstant.EQUIPMENT_LIST; the required and optional choosers both
     * work on these same item objects, and goForCreateScheduling reads the selection from here.
     */
    private var equipmentsList = ArrayList<MultipleChoiceItem>()
    private var activityLogos = ArrayList<ActivityLogo>()
    private var rooms = ArrayList<Room>()
    private var coaches = ArrayList<Coach>()
    /**
     * The single model that all form fields write into and that is passed to the view model for
     * validation and creation.
     */
    private val createActivityModel = CreateActivityModel()
    private lateinit var formFilledObserver: Observer<Boolean>

    companion object {
        const val REQ_CODE_ENTER_ACTIVITY_DETAIL = 1112
        // Converts the duration typed in minutes to milliseconds, e.g. 90 minutes becomes 90 *
        // 60000 = 5,400,000.
        private const val MILLISECONDS_IN_ONE_MINUTE = 60 * 1000

        // The context must be an Activity, since the cast throws otherwise; the caller gets the
        // outcome in onActivityResult under REQ_CODE_ENTER_ACTIVITY_DETAIL.
        fun startWithResult(mContext: Context) {
            val intent = Intent(mContext, EnterDetailActivity::class.java)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_ENTER_ACTIVITY_DETAIL)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Throws if no gym is selected; the studio is stored in the model at once so every later
        // request and the final submit use it.
        mStudio = getSelectedGym()!!
        createActivityModel.studio = mStudio

        tvTitle.setText(R.string.text_schedule_new_activity)
        ivBack.setOnClickListener { finish() }

        ivSettings.show()
        ivSettings.setOnClickListener{
            startActivity(SettingActivity.createIntent(this))
        }

        createEquipmentsList()
        // Raw input type keeps the multi-line flag off, so the keyboard shows Done instead of a
        // newline key while sentences are still capitalised.
        etActivityDescription.imeOptions = EditorInfo.IME_ACTION_DONE
        etActivityDescription.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        etCoachNotes.imeOptions = EditorInfo.IME_ACTION_DONE
        etCoachNotes.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        etActivityName.onChange {
            createActivityModel.activityName = it
            validateForm()
        }
        // Empty or non-numeric input sets the duration to 0 instead of keeping the last valid
        // value; e.g. "abc" throws NumberFormatException, which is caught and gives 0.
        etActivityDuration.onChange {
            val input = it.trim()
            if (input.isEmpty()) {
                createActivityModel.durationInMs = 0
            } else {
                try {
                    createActivityModel.durationInMs =
                        BigDecimal(input.toInt() * MILLISECONDS_IN_ONE_MINUTE).toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    createActivityModel.durationInMs = 0
                }
            }
            validateForm()
        }
        // Image and type fields are filled by choosers, not typing, so these listeners exist only
        // to run validation after setText.
        etActivityImage.onChange {
            validateForm()
        }
        etActivityType.onChange {
            validateForm()
        }

        etActivityDescription.onChange {
            // Live counter shown against a 400-character limit; the limit itself is not enforced
            // here.
            tvActivityDescriptionCount.text = "${it.length}/400"
        }

        etCoachNotes.onChange {
            tvCoachNotesCount.text = "${it.length}/400"
        }

        etActivityType.setOnClickListener(this)
        etActivityCoach.setOnClickListener(this)
        etActivityDate.setOnClickListener(this)
        ivActivityDate.setOnClickListener(this)
        etActivityTime.setOnClickListener(this)
        ivActivityTime.setOnClickListener(this)
        etActivityRoom.setOnClickListener(this)
        etActivitySetup.setOnClickListener(this)
        etActivityImage.setOnClickListener(this)
        etActivityPrivacySettings.setOnClickListener(this)
        etRequiredEquipment.setOnClickListener(this)
        etOptionalEquipment.setOnClickListener(this)
        btnContinue.setOnClickListener(this)

        // The observer must be attached before the first validateForm result arrives, so the
        // button state follows every later change.
        attachFormFilledObserver()
        // Preloads with isFromSelection false, so the success callbacks only cache the lists and
        // do not open any chooser.
        getActivityLogos(false)
        getRooms(false)
        getCoachList(false)
        getUserInfo()
    }

    /**
     * Called back after getUserInfo; ownership is a match between this studio's gym_id and any
     * entry of gymsAdded.
     */
    override fun setUserInfo() {
        isGymOwner = (getMUserData().gymsAdded?.firstOrNull {
            it.gym_id == mStudio.gym_id
        }) != null

        if (!isGymOwner) {
            tvCoachNameLabel.hide()
            etActivityCoach.hide()
            val loggedInCoachId = getMUserData().user_id
            // A non-owner cannot choose a coach, so the logged-in user's id is used as the coach.
            createActivityModel.coachId = loggedInCoachId
        }
    }

    private fun attachFormFilledObserver() {
        formFilledObserver = Observer {
            btnContinue.isEnabled = it
        }
        // Bound to this activity's lifecycle; onDestroy also removes it explicitly through
        // detachFormFilledObserver.
        getViewModel()?.isFormFilled?.observe(this, formFilledObserver)
    }

    /**
     * Validation happens in the view model; its answer comes back only through isFormFilled.
     */
    private fun validateForm() {
        getViewModel()?.validateForm(createActivityModel)
    }

    private fun detachFormFilledObserver() {
        getViewModel()?.isFormFilled?.removeObserver(formFilledObserver)
    }

    override fun getLayout(): Int {
        return R.layout.activity_enter_detail
    }

    override fun isHideKeyBoardOnOutSideTouch(): Boolean {
        return true
    }

    /**
     * The date and time fields and their icons open the same pickers; the equipment fields share
     * one chooser, told apart by the required flag.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.etActivityType -> showActivityTypeSelection()
            R.id.etActivityDate, R.id.ivActivityDate -> showDatePicker()
            R.id.etActivityTime, R.id.ivActivityTime -> showTimePicker()
            R.id.etActivityCoach -> showCoachSelection()
            R.id.etActivityRoom -> showRoomSelection()
            R.id.etActivitySetup -> showActivitySetupSelection()
            R.id.etActivityImage -> showActivityImageSelection()
            R.id.etActivityPrivacySettings -> showActivityPrivacySettingsSelection()
            R.id.etRequiredEquipment -> showEquipmentsSelection(true)
            R.id.etOptionalEquipment -> showEquipmentsSelection(false)
            R.id.btnContinue -> onContinueClicked()
        }
    }

    /*
   * Activity Type Selection
   * */
    private fun showActivityTypeSelection() {
        // Only one chooser may be open, so any earlier dialog is closed before the field is
        // replaced.
        dismissDialog()
        dialog = SingleChoiceItemDialog(this, object : SingleChoiceItemDialog.OnSingleChoiceItemsCallback {
            override fun onValueSelect(value: Int, text: String) {
                val selectedType = ArrayList<String>()
                selectedType.add(text)
                // The model holds a list of types but this chooser always stores exactly one, the
                // chosen text.
                createActivityModel.activityTypes = selectedType
                // Setting the text fires the etActivityType change listener, which revalidates the
                // form.
                findViewById<EditText>(R.id.etActivityType).setText(text)
            }

            override fun onCancelClick() {}
        }).show(
            getString(R.string.text_activity_type),
            etActivityType.text.toString(),
            ActivityConstant.ACTIVITY_TYPES
        )
    }

    private fun showDatePicker() {
        val nowCal = Calendar.getInstance()
        val minDate = Calendar.getInstance()
        val maxDate = Calendar.getInstance()

        // From 23:55 onward no start time today can meet the five-minute lead that showTimePicker
        // enforces, so today is skipped and the earliest date becomes tomorrow.
        if (minDate[Calendar.HOUR_OF_DAY] == 23 && minDate[Calendar.MINUTE] >= 55) {
            nowCal.add(Calendar.DAY_OF_YEAR, 1)
            minDate.add(Calendar.DAY_OF_YEAR, 1)
            maxDate.add(Calendar.DAY_OF_YEAR, 1)
        }
        // The latest allowed date is one year after the earliest allowed date.
        maxDate.add(Calendar.YEAR, 1)

        // A date already in the field opens the picker on that day; the pattern must match the
        // text setActivityDateFormatted writes, or parsing fails and the picker opens on today.
        try {
            if (etActivityDate.text.toString().isNotEmpty()) {
                val dt = SimpleDateFormat("EEE dd MMM, yyyy", Locale.US)
                val parsedDate = dt.parse(etActivityDate.text.toString().trim())
                if (parsedDate != null) {
                    nowCal.time = parsedDate
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A picker still on screen is dismissed before a new instance replaces the reference.
        if (datePickerDialog != null && (datePickerDialog as DatePickerDialog).isVisible) {
            (datePickerDialog as DatePickerDialog).dismiss()
        }
        datePickerDialog = DatePickerDialog.newInstance(
            this,
            nowCal[Calendar.YEAR],
            nowCal[Calendar.MONTH],
            nowCal[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog?.let {
            it.minDate = minDate
            it.maxDate = maxDate
            it.isThemeDark = isDarkThemeOn()
            it.vibrate(true)
            it.version = DatePickerDialog.Version.VERSION_2
            it.accentColor = getColorCompat(R.color.colorPrimary)
            it.show(supportFragmentManager, "DatePickerDialog")
        }
    }

    /**
     * The picker gives a zero-based month, so one is added for the formatter but the raw value is
     * compared with Calendar.MONTH below.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        setActivityDateFormatted(etActivityDate, year, (monthOfYear + 1), dayOfMonth)
        try {
            val nowCal = Calendar.getInstance()
            // Only when the chosen date is today does an already entered time need rechecking
            // against the five-minute lead.
            if (etActivityTime.text.toString().isNotEmpty() && (nowCal[Calendar.YEAR] == year && nowCal[Calendar.MONTH] == monthOfYear && nowCal[Calendar.DAY_OF_MONTH] == dayOfMonth)) {
                val timeFormat = SimpleDateFormat("hh:mm aa", Locale.US)
                val parsedDate = timeFormat.parse(etActivityTime.text.toString().trim())
                if (parsedDate != null) {
                    val timeCal = Calendar.getInstance()
                    timeCal.time = parsedDate

                    // A time in an earlier hour, or in the same hour less than five minutes ahead,
                    // is cleared; e.g. at 14:50 a time of 14:52 is cleared since 50 + 5 = 55 > 52.
                    if (nowCal[Calendar.HOUR_OF_DAY] > timeCal[Calendar.HOUR_OF_DAY]) {
                        etActivityTime.setText("")
                    } else if (nowCal[Calendar.HOUR_OF_DAY] == timeCal[Calendar.HOUR_OF_DAY] && (nowCal[Calendar.MINUTE] + 5) > timeCal[Calendar.MINUTE]) {
                        etActivityTime.setText("")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after any clearing, so a cleared time empties the start time in the model.
        checkAndSetStartDateTime()
    }

    private fun showTimePicker() {

        // The time limits depend on the chosen day, so a date is required first.
        if (etActivityDate.text.toString().trim().isEmpty()) {
            displayError(getString(R.string.error_activity_date_select))
            return
        }
        // dateCalendar takes the chosen day and timeCalendar stays at now; comparing them tells
        // whether the chosen day is today.
        val dateCalendar = Calendar.getInstance()
        val timeCalendar = Calendar.getInstance()
        var timepoint: Timepoint? = null
        try {
            if (etActivityDate.text.toString().isNotEmpty()) {
                val dt = SimpleDateFormat("EEE dd MMM, yyyy", Locale.US)
                val parsedDate = dt.parse(etActivityDate.text.toString().trim())
                if (parsedDate != null) {
                    dateCalendar.time = parsedDate
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Start from the current time of day unless a stored time or a minimum below replaces it.
        var currentHour = timeCalendar[Calendar.HOUR_OF_DAY]
        var currentMinute = timeCalendar[Calendar.MINUTE]

        /*
        * Do not show past date and time
        * Else show set date and time
        * */
        var mengTimeCal: Calendar? = null

        try {
            if (etActivityTime.text.toString().isNotEmpty()) {
                val timeFormat = SimpleDateFormat("hh:mm aa", Locale.US)
                val parsedTime = timeFormat.parse(etActivityTime.text.toString().trim())
                if (parsedTime != null) {
                    mengTimeCal = Calendar.getInstance()
                    mengTimeCal?.time = parsedTime
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // For today the earliest time is now plus five minutes, carried into the next hour when
        // needed; e.g. 14:57 becomes 15:02.
        if (dateCalendar[Calendar.DAY_OF_YEAR] == timeCalendar[Calendar.DAY_OF_YEAR] && dateCalendar[Calendar.YEAR] == timeCalendar[Calendar.YEAR]) {
            currentMinute += 5
            if (currentMinute >= 60) {
                currentHour += 1
                currentMinute -= 60
            }
            timepoint = Timepoint(currentHour, currentMinute)

            // A stored time at or after that minimum is shown; an earlier one is replaced by the
            // minimum.
            if (mengTimeCal != null && (mengTimeCal[Calendar.HOUR_OF_DAY] > currentHour ||
                        (mengTimeCal[Calendar.HOUR_OF_DAY] == currentHour && mengTimeCal[Calendar.MINUTE] >= currentMinute))) {
                currentHour = mengTimeCal[Calendar.HOUR_OF_DAY]
                currentMinute = mengTimeCal[Calendar.MINUTE]
            }

        } else if (mengTimeCal != null) {
            currentHour = mengTimeCal[Calendar.HOUR_OF_DAY]
            currentMinute = mengTimeCal[Calendar.MINUTE]
        }

        if (timePickerDialog != null && (timePickerDialog as TimePickerDialog).isVisible) {
            (timePickerDialog as TimePickerDialog).dismiss()
        }
        // The false argument opens the picker in 12-hour mode, matching the hh:mm aa text parsed
        // above.
        timePickerDialog = TimePickerDialog.newInstance(this, currentHour, currentMinute, false)
        timePickerDialog?.let {
            // timepoint is set only for today, so other days allow any time.
            if (timepoint != null) {
                it.setMinTime(timepoint)
            }
            it.isThemeDark = isDarkThemeOn()
            it.vibrate(true)
            it.version = TimePickerDialog.Version.VERSION_2
            it.accentColor = getColorCompat(R.color.colorPrimary)
            it.show(supportFragmentManager, "TimePickerDialog")
        }
    }

    /**
     * Formatting writes the field text, then the model's start time is rebuilt from both fields.
     */
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        setActivityTimeFormatted(etActivityTime, hourOfDay, minute, second)
        checkAndSetStartDateTime()
    }

    /**
     * Date and time texts are joined with no separator, which is why the pattern reads yyyyhh with
     * no space; the result is converted from local time to UTC.
     */
    private fun checkAndSetStartDateTime() {
        if (etActivityDate.text.toString().trim().isNotEmpty() && etActivityTime.text.toString().trim().isNotEmpty()) {
            val dateTime = "${etActivityDate.text.toString().trim()}${etActivityTime.text.toString().trim()}"
            createActivityModel.startDateTime = dateTime.formatDateTimeInUtcFromLocal("EEE dd MMM, yyyyhh:mm aa")
        } else {
            // Either field empty clears the start time, so the model never keeps a stale value.
            createActivityModel.startDateTime = ""
        }
        validateForm()
    }

    /*
   * Getting Rooms list
   * */
    private fun getRooms(isFromSelection: Boolean) {
        getViewModel()?.getRooms(mStudio.gym_id, isFromSelection)
    }

    private fun getCoachList(isFromSelection: Boolean) {
        getViewModel()?.getCoachList(mStudio.gym_id, isFromSelection)
    }

    /*
* Room selection
* */
    private fun showRoomSelection() {
        // An empty cache triggers a fetch whose success callback reopens this chooser; a fetch
        // that returns no rooms leaves the cache empty, so the next tap fetches again.
        if (rooms.isEmpty()) {
            getRooms(true)
            return
        }
        dismissDialog()
        // Rooms with no name are shown under a default label so each row has text.
        val roomsNameList = rooms.map { room ->
            (if (room.name.isNullOrEmpty()) {
                getString(R.string.text_default_room_name_display)
            } else {
                room.name
            }).toString()
        }
        dialog = SingleChoiceItemDialog(this, object : SingleChoiceItemDialog.OnSingleChoiceItemsCallback {
            override fun onValueSelect(value: Int, text: String) {
                try {
                    // value is the position in roomsNameList, which maps one to one onto rooms.
                    val room: Room = if (rooms.isNotEmpty()) rooms[value] else Room()
                    // A nameless room takes the label shown for it; this changes the cached Room
                    // object itself.
                    if (room.name.isNullOrEmpty()) {
                        room.name = text
                    }
                    createActivityModel.room = room
                } catch (e: Exception) {
                    e.printStackTrace()
                    val room: Room = Room()
                    room.name = text
                    createActivityModel.room = room
                    findViewById<EditText>(R.id.etActivityRoom).setText(text)
                }
                findViewById<EditText>(R.id.etActivityRoom).setText(text)
                validateForm()
            }

            override fun onCancelClick() {

            }
        }).show(getString(R.string.text_activity_room), etActivityRoom.text.toString(), roomsNameList.toTypedArray())
    }

    /*
      * Coach selection
      *  */
    private fun showCoachSelection() {
        // Same lazy pattern as rooms: an empty cache fetches and getCoachListSuccess reopens the
        // chooser.
        if (coaches.isEmpty()) {
            getCoachList(true)
            return
        }
        dismissDialog()
        val coachNames = coaches.map { coach ->
            "${coach.first_name?.toCamelCase()} ${coach.last_name?.toCamelCase()}"
        }
        dialog = SingleChoiceItemDialog(this, object : SingleChoiceItemDialog.OnSingleChoiceItemsCallback {
            override fun onValueSelect(value: Int, text: String) {
                try {
                    // Positions past the end of the cached list are ignored, leaving the earlier
                    // choice in place.
                    if (value < coaches.size) {
                        val coach = coaches[value]
                        createActivityModel.coachId = coach.user_id
                        findViewById<EditText>(R.id.etActivityCoach).setText(text)
                        validateForm()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCancelClick() {

            }
        }).show(
            getString(R.string.text_select_coach_with_star), etActivityCoach.text.toString(), coachNames.toTypedArray()
        )
    }

    /*
* Activity setup
* */
    private fun showActivitySetupSelection() {
        dismissDialog()
        dialog = SingleChoiceItemDialog(this, object : SingleChoiceItemDialog.OnSingleChoiceItemsCallback {
            override fun onValueSelect(value: Int, text: String) {
                // Stored upper-cased in Locale.US while the field keeps the shown text.
                createActivityModel.setup = text.uppercase(Locale.US)
                findViewById<EditText>(R.id.etActivitySetup).setText(text)
                validateForm()
            }

            override fun onCancelClick() {

            }

        }).show(
            getString(R.string.text_activity_setup),
            etActivitySetup.text.toString(),
            ActivityConstant.ACTIVITY_SETUP
        )
    }

    /*
 * Activity privacy settings
 * */
    private fun showActivityPrivacySettingsSelection() {
        dismissDialog()
        dialog = SingleChoiceItemDialog(this, object : SingleChoiceItemDialog.OnSingleChoiceItemsCallback {
            override fun onValueSelect(value: Int, text: String) {
                // Spaces become underscores and the text is upper-cased, so the stored value
                // differs from the label in the field.
                createActivityModel.privacySettings = text.replaceSpaceWithUnderScore().uppercase(Locale.US)
                findViewById<EditText>(R.id.etActivityPrivacySettings).setText(text)
                validateForm()
            }

            override fun onCancelClick() {

            }

        }).show(
            getString(R.string.text_activity_privacy_settings),
            etActivityPrivacySettings.text.toString(), ActivityConstant.ACTIVITY_PRIVACY_SETTINGS
        )
    }

    /*
  * show Equipments selections
  * */
    private fun showEquipmentsSelection(isRequiredEquipments: Boolean) {
        // Unselected items appear in both choosers; an item already chosen as optional is hidden
        // from the required chooser and one chosen as required is hidden from the optional
        // chooser.
        dismissDialog()
        /*
       * Remove all the item which does not belong to this
       * selection item. As isRequired == null
        * Means not in list
       * */
        val equipments = if (isRequiredEquipments) {
            // filter keeps the same item objects, so the new list only narrows what is shown while
            // the items stay shared with equipmentsList.
            ArrayList(equipmentsList.filter {
                !(it.isSelected && it.isRequired == false)
            })
        } else {
            ArrayList(equipmentsList.filter {
                !(it.isSelected && it.isRequired == true)
            })
        }

        dialog = MultipleChoiceItemDialog(this, object : MultipleChoiceItemDialog.MultipleChoiceItemsCallback {
            // Only the field text is set here; the chosen items are read from equipmentsList in
            // goForCreateScheduling.
            override fun onValueSelect(multipleChoiceItems: ArrayList<MultipleChoiceItem>, stringFormat: String) {
                if (isRequiredEquipments) {
                    findViewById<EditText>(R.id.etRequiredEquipment).setText(stringFormat)
                } else {
                    findViewById<EditText>(R.id.etOptionalEquipment).setText(stringFormat)
                }
            }

            override fun onCancelClick() {}

        }).show(
            getString(if (isRequiredEquipments) R.string.text_required_equipment else R.string.text_optional_equipment),
            equipments, isRequiredEquipments
        )
    }

    /**
     * Called once from initView; a second call would add every entry again.
     */
    private fun createEquipmentsList() {
        ActivityConstant.EQUIPMENT_LIST.forEach {
            equipmentsList.add(MultipleChoiceItem(it))
        }
    }

    /**
     * Closes only this activity's single chooser; the date, time and image pickers are separate
     * fragments.
     */
    private fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Does not submit directly; the view model checks the start time and answers through the
     * observer interface, whose goForCreateScheduling builds the request.
     */
    private fun onContinueClicked() {
        getViewModel()?.validateStartDateAndTime(createActivityModel.startDateTime)
    }

    /**
     * Notes, description and equipment are read only here, at submit time, since no listener
     * copies them into the model earlier.
     */
    override fun goForCreateScheduling() {
        createActivityModel.coachNotes = etCoachNotes.text.toString().trim()
        createActivityModel.description = etActivityDescription.text.toString().trim()
        val equipmentsRequired = ArrayList<EquipmentsRequired>()
        // Each selected item becomes one entry, keeping its isRequired flag to mark it required or
        // optional.
        equipmentsList.filter { it.isSelected }.forEach {
            equipmentsRequired.add(EquipmentsRequired(it.item, it.isRequired))
        }
        createActivityModel.equipmentsRequired = equipmentsRequired
        getViewModel()?.createScheduleActivity(createActivityModel)
    }

    /**
     * Always refreshes the cache; the chooser opens again only for a fetch started by a tap.
     */
    override fun activitiesLogoSuccess(logos: ArrayList<ActivityLogo>, isFromSelection: Boolean) {
        activityLogos = logos
        if (isFromSelection) {
            showActivityImageSelection()
        }
    }

    override fun getRoomsSuccess(roomsList: ArrayList<Room>, isFromSelection: Boolean) {
        rooms = roomsList
        if (isFromSelection) {
            showRoomSelection()
        }
    }

    override fun getCoachListSuccess(coachList: ArrayList<Coach>, isFromSelection: Boolean) {
        coaches = coachList
        if (isFromSelection) {
            showCoachSelection()
        }
    }

    /**
     * Success closes the screen with an OK result for the caller of startWithResult.
     */
    override fun onCreateScheduleActivitySuccess() {
        setResultOkAndCloseActivity()
    }

    private fun getActivityLogos(isFromSelection: Boolean) {
        getViewModel()?.getActivityLogos(isFromSelection)
    }

    /**
     * Same lazy pattern: an empty cache fetches logos and activitiesLogoSuccess reopens this
     * chooser.
     */
    private fun showActivityImageSelection() {
        if (activityLogos.isEmpty()) {
            getActivityLogos(true)
            return
        }
        // The trimmed field text is passed so the dialog can mark the current choice.
        ChooseActivityImageDialogFragment.newInstance(activityLogos, etActivityImage.text.toString().trim())
            .show(supportFragmentManager, "ChooseActivityImageDialogFragment")
    }

    override fun onActivityImageSelect(activityLogo: ActivityLogo) {
        // Both thumbnail and original are set to the same url.
        createActivityModel.activityLogoThumb = activityLogo.url
        createActivityModel.activityLogoOriginal = activityLogo.url
        ivActivityImage.loadActivityImage(activityLogo.url)
        // The Key is what the field shows; setting it fires the etActivityImage listener, which
        // revalidates the form.
        etActivityImage.setText(activityLogo.Key)
    }

    /**
     * The view model observer and the form observer are detached before super.onDestroy so no
     * callback reaches this finished activity.
     */
    override fun onDestroy() {
        getViewModel()?.detachObserver()
        detachFormFilledObserver()
        super.onDestroy()
    }
}
