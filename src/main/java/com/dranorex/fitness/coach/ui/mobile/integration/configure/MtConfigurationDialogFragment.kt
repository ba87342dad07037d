/*
 * Shows a full-screen dialog for entering or viewing an integration's connection settings: API
 * URL, tenant, API key, client id and client secret. The Integration given to newInstance is read
 * back from the arguments in onCreate and changed in place as each field is edited. Every edit
 * asks the activity-scoped IntegrationViewModel to validate it, and the view model answers through
 * enableDisableSubmitButton. Submit passes the same object to configureAddOn. The observer is
 * attached in onAttach and detached in onDetach, so callbacks reach this fragment only while it is
 * attached.
 */
package com.dranorex.fitness.coach.ui.mobile.integration.configure

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseDialogFragment
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.AddOnStatus
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.onChangeWithSpaceFilter
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationViewModel
import com.dranorex.fitness.coach.utill.Utility
import kotlinx.android.synthetic.main.dialog_fragment_mt_configuration.view.*
import javax.inject.Inject

class MtConfigurationDialogFragment : BaseDialogFragment(), ConfigurationViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /**
     * Fetched from the activity's ViewModelProvider, so this instance is shared with other
     * fragments of the same activity.
     */
    private var viewModel: IntegrationViewModel? = null
    private var btnSubmit: Button? = null
    /**
     * Text listeners edit this object in place. If the arguments hold no parcelable it stays null,
     * and edits, validation and submit then do nothing.
     */
    private var mIntegration: Integration? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before the next line, because reading the lateinit
        // viewModelFactory earlier would throw.
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(
            IntegrationViewModel::class.java
        )
        viewModel?.attachObserver(this)
    }

    companion object {

        const val TAG = "MtConfigurationDialogFragment"
        const val PERMISSION_TYPE_CAMERA_AND_MICROPHONE = 1
        private const val ARG_INTEGRATION = "arg_integration"

        /**
         * The Integration is stored as a parcelable in the arguments, so onCreate can read it back
         * when the fragment is recreated.
         */
        fun newInstance(integration: Integration): MtConfigurationDialogFragment {
            val frag = MtConfigurationDialogFragment()
            frag.arguments = bundleOf(ARG_INTEGRATION to integration)
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_theme)
        mIntegration = arguments?.getParcelable(ARG_INTEGRATION)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fragment_mt_configuration, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Each of the five listeners writes its filtered text into the matching integration field
        // and then revalidates the whole form.
        view.etApiUrl.onChangeWithSpaceFilter {
            mIntegration?.let { integration ->
                integration.apiUrl = it
            }
            validateForm()
        }

        view.etTenant.onChangeWithSpaceFilter {
            mIntegration?.let { integration ->
                integration.mtTenant = it
            }
            validateForm()
        }

        view.etApiKey.onChangeWithSpaceFilter {
            mIntegration?.let { integration ->
                integration.apiKey = it
            }
            validateForm()
        }

        view.etClientId.onChangeWithSpaceFilter {
            mIntegration?.let { integration ->
                integration.clientId = it
            }
            validateForm()
        }

        view.etClientSecret.onChangeWithSpaceFilter {
            mIntegration?.let { integration ->
                integration.clientSecret = it
            }
            validateForm()
        }

        // An already configured integration is shown as a summary. The title and subheading
        // change, submit is hidden, and the fields are filled from the stored values.
        mIntegration?.let { integration ->
            if (integration.isConfigured()) {
                view.tvTitle.setText(R.string.text_configuration)
                view.tvSubHeading.setText(R.string.text_subheading_mariana_tek_configured)
                view.btnSubmit.hide()
                // The fields stay editable only when the add-on sync status is exactly CONFIGURED.
                // Any other status locks all five.
                if (integration.getAddOnSyncStatus() != AddOnStatus.CONFIGURED) {
                    Utility.disableEditTexts(
                        view.etApiUrl, view.etTenant, view.etApiKey, view.etClientId,
                        view.etClientSecret
                    )
                }

                view.etApiUrl.setText(integration.apiUrl)
                view.etTenant.setText(integration.mtTenant)
                view.etApiKey.setText(integration.apiKey)
                view.etClientId.setText(integration.clientId)
                view.etClientSecret.setText(integration.clientSecret)
            }
        }

        // Kept as a field so that enableDisableSubmitButton can toggle it. A callback that arrives
        // before onViewCreated finds null and is ignored.
        btnSubmit = view.btnSubmit
        btnSubmit?.setOnClickListener {
            mIntegration?.let { integration ->
                viewModel?.configureAddOn(integration)
            }
        }
        view.tvCancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Nothing comes back from this call. The view model reports the outcome through
     * enableDisableSubmitButton.
     */
    private fun validateForm() {
        mIntegration?.let { integration ->
            viewModel?.validateConfiguration(integration = integration)
        }
    }

    /**
     * Stretches the dialog window to fill the screen each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature has to run before any content is set on the window, so it is done
            // here, before the fragment's view is attached.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout draw its own shape in place of the
            // default dialog frame.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun enableDisableSubmitButton(isEnable: Boolean) {
        btnSubmit?.isEnabled = isEnable
    }

    /**
     * Detaching before super.onDetach stops view model callbacks before the fragment loses its
     * host.
     */
    override fun onDetach() {
        viewModel?.detachConfigurationObserver()
        super.onDetach()
    }

    override fun isHideKeyBoardOnOutSideTouch() = true
}
