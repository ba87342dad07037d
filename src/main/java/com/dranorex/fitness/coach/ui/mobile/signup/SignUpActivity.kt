/*
 * Runs the sign-up screen: each field's edit is copied into the view model's signUpFormModel,
 * followed by a request to revalidate, and the submit button follows the isFormFilled LiveData.
 * attachComponent creates the view model, seeds it with the US country and registers this activity
 * as its observer. initView then depends on that view model; if it is null, every viewModel?. call
 * does nothing. A country picker either swaps the dial-code country, which clears the phone and
 * rebuilds its formatter, or only fills the country field. A successful submit reaches
 * showSubmitJoinInfoSuccess, and onDestroy undoes the watcher, observer and view model links.
 */
package com.dranorex.fitness.coach.ui.mobile.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.OnCountryPickerListener
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.extention.onChange
import com.dranorex.fitness.coach.extention.onChangeCity
import com.dranorex.fitness.coach.extention.onChangeCountry
import com.dranorex.fitness.coach.extention.onChangeEmail
import com.dranorex.fitness.coach.extention.onChangeName
import com.dranorex.fitness.coach.extention.onChangePhone
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.utill.PhoneNumberTextWatcher
import kotlinx.android.synthetic.main.activity_sign_up.*
import javax.inject.Inject

class SignUpActivity : BaseActivity<SignUpViewModel>(), View.OnClickListener,SignUpViewModelObserver {

    /**
     * Held so the formatter for the previous country can be removed before a new one is added,
     * which keeps two watchers from rewriting the same phone field.
     */
    private var mPhoneNumberTextWatcher: PhoneNumberTextWatcher ? = null
    @Inject lateinit var viewModelFactory: ViewModelProviderFactory

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SignUpViewModel::class.java)

        // Seeds the default dial-code country as US; the lookup is force-unwrapped, so a null
        // result from getCountryByISO throws here.
        viewModel?.also { viewModel ->
            val picker = CountryPicker.Builder()
                    .with(this)
                    .build()

            val code = "US"

            val country = picker.getCountryByISO(code)!!

            viewModel.initCountry(country)
        }

        viewModel?.also {
            it.attachObserver(this)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Attached before any edit handler so the submit button reflects isFormFilled from the
        // start.
        attachFormFilledObserver()



        // Each handler below writes one property of signUpFormModel and then revalidates the whole
        // form, so the order of edits across fields does not matter.
        etFirstName.onChangeName {
            viewModel?.signUpFormModel?.firstName = it
            validateForm()
        }

        etLastName.onChangeName {
            viewModel?.signUpFormModel?.lastName = it
            validateForm()
        }

        etEmail.onChangeEmail {
            viewModel?.signUpFormModel?.email = it
            validateForm()
        }

        etDialCode.onChange {
            viewModel?.signUpFormModel?.countryCode = it
            validateForm()
        }

        etPhoneNumber.onChangePhone {
            viewModel?.signUpFormModel?.phone = it
            validateForm()
        }

        etGymName.onChangeCountry {
            viewModel?.signUpFormModel?.gym = it
            validateForm()
        }

        etCity.onChangeCity {
            viewModel?.signUpFormModel?.city = it
            validateForm()
        }

        etCountry.onChangeCountry {
            viewModel?.signUpFormModel?.country = it
            validateForm()
        }

        tvTitle.setText(R.string.text_join_tribe)

        ivBack.setOnClickListener(this)

        etCountry.setOnClickListener(this)

        btnSubmit.setOnClickListener(this)

        ivCountryFlag.setOnClickListener(this)

        etDialCode.setOnClickListener(this)

        // Called last, after the handlers exist, to fill the dial code, flag and phone formatter
        // from the country seeded in attachComponent.
        setCountryInfo()
    }

    private fun setCountryInfo() {
        viewModel?.also {
            val country = it.mCountry
            country?.also {country ->
                etDialCode.setText(country.dialCode)
                ivCountryFlag.setImageResource(country.flag)

                // Drops the old formatter first. Otherwise each country change would stack another
                // watcher on etPhoneNumber.
                removePhoneNumberTextWatcher()

                mPhoneNumberTextWatcher = PhoneNumberTextWatcher(etPhoneNumber,country.code)

                // Stores the ISO code on the phone field under R.string.tag_country_code, next to
                // the formatter built for the same code.
                etPhoneNumber.setTag(R.string.tag_country_code, country.code)

                etPhoneNumber.addTextChangedListener(mPhoneNumberTextWatcher)
            }
        }
    }

    private fun attachFormFilledObserver() {
        viewModel?.also {
            // If isFormFilled is null, no observer is attached and the button keeps its
            // layout-defined enabled state.
            it.isFormFilled?.observe(this, Observer<Boolean> {
                btnSubmit.isEnabled = it
            })
        }
    }

    private fun validateForm() {
        viewModel?.validateForm()
    }

    private fun detachFormFilledObserver() {
        viewModel?.also {
            it.isFormFilled?.removeObservers(this)
        }
    }

    override fun onClick(view: View?) {
        // Force-unwraps the view, so a null click target throws instead of being ignored.
        when(view!!.id) {
            R.id.ivBack -> {
                finish()
            }

            R.id.ivCountryFlag,R.id.etDialCode -> {
                showCountryPicker()
            }

            R.id.etCountry -> {
                showCountryPicker(false)
            }

            R.id.btnSubmit -> {
                onSubmitClick()
            }
        }
    }

    /**
     * The default true means the picker chooses the dial-code country (flag or dial code tapped).
     * etCountry passes false, so a selection only writes the country name.
     */
    private fun showCountryPicker(isForCountryCodePicker: Boolean = true) {
        val picker = CountryPicker.Builder()
                .with(this)
                .listener(object : OnCountryPickerListener {
                    override fun onSelectCountry(country: Country?) {
                        country?.also {
                            if (isForCountryCodePicker) {
                                viewModel?.mCountry = it
                                // Clears the number before setCountryInfo installs the new
                                // formatter, so digits typed for the old country are not kept
                                // under the new dial code.
                                etPhoneNumber.setText("")
                                setCountryInfo()
                            } else {
                                etCountry.setText(it.name)
                            }
                        }
                    }

                })
                .style(R.style.CountryPickerStyle)
                .theme(CountryPicker.THEME_NEW)
                .canSearch(true)
                .sortBy(CountryPicker.SORT_BY_NAME)
                .build()

        picker.showDialog(this)
    }

    private fun onSubmitClick() {
        viewModel?.submitJoinTribeInfo()
    }

    /**
     * Called back by the view model through SignUpViewModelObserver. The dialog cannot be
     * cancelled, so the only way out is OK, which finishes the activity.
     */
    override fun showSubmitJoinInfoSuccess() {
        SingleButtonDialog.SingleButtonDialogBuilder(this)
                .setMessage(R.string.text_join_tribe_success_message)
                .setPositiveListener(R.string.text_ok,
                        object : SingleButtonDialog.SingleButtonDialogListener {
                            override fun onClick() {
                                finish()
                            }
                        })
                .setCancelable(false)
                .show()
    }

    private fun removePhoneNumberTextWatcher() {
        if (mPhoneNumberTextWatcher != null) {
            etPhoneNumber.removeTextChangedListener(mPhoneNumberTextWatcher)
        }
    }

    /**
     * Releases the text watcher, LiveData observers and view model link before super.onDestroy, so
     * the view model no longer calls back into a destroyed activity.
     */
    override fun onDestroy() {
        removePhoneNumberTextWatcher()
        detachFormFilledObserver()
        viewModel?.detachObserver()
        super.onDestroy()
    }

    override fun getLayout(): Int {
        return R.layout.activity_sign_up
    }

    override fun isHideKeyBoardOnOutSideTouch(): Boolean {
        return true
    }

    companion object {
        /**
         * Builds an explicit intent for this screen; callers start it themselves.
         */
        fun createIntent(mContext: Context) : Intent {
            return Intent(mContext,SignUpActivity::class.java)
        }
    }

}
