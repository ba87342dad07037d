/*
 * Keeps the sign-up form's fields in one SignUpFormModel and recomputes a single isFormFilled flag
 * whenever validateForm is called. On submit, it sends the form through the repository. Results go
 * to an attached observer, which is held until detachObserver, so calls made while no observer is
 * attached update only the form and the flag.
 */
package com.dranorex.fitness.coach.ui.mobile.signup

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.local.SignUpFormModel
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.extention.isCityName
import com.dranorex.fitness.coach.extention.isEmail
import com.dranorex.fitness.coach.extention.isGymName
import com.dranorex.fitness.coach.extention.isName
import com.dranorex.fitness.coach.extention.isPhone
import com.dranorex.fitness.coach.repository.login.LoginRepository
import com.mukesh.countrypicker.Country

/**
 * Holds the join-request form and its validity, and sends it as a lead.
 */
class SignUpViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository>(repository) {
    private var mSignUpViewModelObserver: SignUpViewModelObserver? = null
    var isFormFilled: BaseLiveData<Boolean> = BaseLiveData()
    /**
     * validateForm and submitJoinTribeInfo read this object as it stands at the call, so its
     * fields must be filled in before either one runs.
     */
    var signUpFormModel: SignUpFormModel = SignUpFormModel()
    /**
     * Setting the country also sets the form's countryCode from its dial code; a null country
     * leaves countryCode empty.
     */
    var mCountry: Country? = null
        set(value) {
            field = value
            signUpFormModel.countryCode = value?.dialCode ?: ""
        }

    init {
        // Starts false, so the form reads as unfilled until validateForm runs.
        isFormFilled.setData(false)
    }

    fun attachObserver(observer: SignUpViewModelObserver) {
        mSignUpViewModelObserver = observer
    }

    fun initCountry(country: Country) {
        mCountry = country
    }

    /**
     * Names, email, gym, city and country are required; the phone is optional but must be valid
     * for the chosen country when given.
     */
    fun validateForm() {
        with(signUpFormModel) {
            // A blank phone passes whatever the country is; a filled one is checked with isPhone
            // against the code of mCountry.
            isFormFilled.setData(
                firstName.isName() && lastName.isName() && email.isEmail() &&
                        (phone.isBlank() || phone.isPhone(mCountry?.code ?: "")) &&
                        gym.isGymName() && city.isCityName() && country.isNotBlank()
            )
        }
    }

    fun submitJoinTribeInfo() {
        // The loader is shown first, and it is hidden on both outcomes before the success or the
        // error is reported.
        mSignUpViewModelObserver?.showLoader()
        repository.submitJoinTribeInfo(signUpFormModel, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mSignUpViewModelObserver?.hideLoader()
                mSignUpViewModelObserver?.showSubmitJoinInfoSuccess()
            }

            override fun onApiFailure(apiError: ApiError) {
                mSignUpViewModelObserver?.hideLoader()
                mSignUpViewModelObserver?.handleApiError(apiError, false)
            }
        })
    }

    fun detachObserver() {
        mSignUpViewModelObserver = null
    }
}
