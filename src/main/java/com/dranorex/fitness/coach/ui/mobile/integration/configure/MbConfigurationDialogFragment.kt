/*
 * Shows a full-screen dialog for entering or viewing an add-on integration's source name, source
 * password, API key, site id and site URL. The Integration given to newInstance travels in the
 * arguments bundle and is read back in onCreate. Each field edit writes its text into that object
 * and asks the activity-scoped IntegrationViewModel to validate it. The view model answers through
 * enableDisableSubmitButton, and submit hands the object to configureAddOn. The fragment registers
 * as observer in onAttach and detaches in onDetach.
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
import com.dranorex.fitness.coach.constant.AddOnType
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.onChangeWithSpaceFilter
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationViewModel
import com.dranorex.fitness.coach.utill.Utility
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_fragment_mb_configuration.view.*

class MbConfigurationDialogFragment : BaseDialogFragment(), ConfigurationViewModelObserver {

    // Edited in place by the field listeners; stays null without newInstance arguments, and then
    // edits, validation and submit all do nothing.
    private var mIntegration: Integration? = null
    private var viewModel: IntegrationViewModel? = null
    private var btnSubmit: Button? = null

    //injections
    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        BaseApplication.appComponent.inject(this)
        // Scoping to the activity means this dialog shares the view model instance with the screen
        // that opened it.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(IntegrationViewModel::class.java)
        // Validation and submit results come back through this fragment's
        // ConfigurationViewModelObserver methods.
        viewModel?.attachObserver(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_theme)
        mIntegration = arguments?.getParcelable(ARG_INTEGRATION)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_mb_configuration, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each field stores its text on the integration, then revalidates the whole object, so the
        // submit state reflects all five fields after every change.
        view.etSourceName.onChangeWithSpaceFilter {
            mIntegration?.sourceName = it
            validateForm()
        }

        view.etSourcePassword.onChangeWithSpaceFilter {
            mIntegration?.sourcePassword = it
            validateForm()
        }

        view.etApiKey.onChangeWithSpaceFilter {
            mIntegration?.apiKey = it
            validateForm()
        }

        view.etSiteId.onChangeWithSpaceFilter {
            mIntegration?.siteId = it
            validateForm()
        }

        view.etSiteUrl.onChangeWithSpaceFilter {
            mIntegration?.siteUrl = it
            validateForm()
        }

        mIntegration?.let {
            // A configured integration opens in view mode, with submit hidden and the stored
            // values filled in; an unconfigured one keeps the default title and empty form.
            if (it.isConfigured()) {
                view.tvTitle.setText(R.string.text_configuration)
                if (it.getAddOn() == AddOnType.MARIANA_TEK)
                    view.tvSubHeading.setText(R.string.text_subheading_mariana_tek_configured)
                else
                    view.tvSubHeading.setText(R.string.text_subheading_mindbody_configured)

                view.btnSubmit.hide()

                // Fields stay editable only when the sync status is exactly CONFIGURED; any other
                // status locks them.
                if (it.getAddOnSyncStatus() != AddOnStatus.CONFIGURED) {
                    Utility.disableEditTexts(
                        view.etSourceName,
                        view.etSourcePassword,
                        view.etApiKey,
                        view.etSiteId,
                        view.etSiteUrl
                    )
                }

                view.etSourceName.setText(it.sourceName)
                view.etSourcePassword.setText(it.sourcePassword)
                view.etApiKey.setText(it.apiKey)
                view.etSiteId.setText(it.siteId)
                view.etSiteUrl.setText(it.siteUrl)

                view.tvCancel.setText(R.string.text_cancel)
            }
        }

        // Kept so enableDisableSubmitButton can reach the button; until this line runs it is null,
        // and that callback does nothing.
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

    private fun validateForm() {
        mIntegration?.let {
            viewModel?.validateConfiguration(it)
        }
    }

    // Reapplies the full-screen size once the dialog starts, on top of the size set at creation.
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Android requires requestFeature before content is added to the window, which is why it
        // runs here rather than in onStart.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun enableDisableSubmitButton(isEnable: Boolean) {
        btnSubmit?.isEnabled = isEnable
    }

    override fun onDetach() {
        // Detaching before super stops the view model from calling back into a fragment that is
        // leaving its activity.
        viewModel?.detachConfigurationObserver()
        super.onDetach()
    }

    override fun isHideKeyBoardOnOutSideTouch(): Boolean {
        return true
    }

    companion object {
        const val TAG = "MbConfigurationDialogFragment"
        const val PERMISSION_TYPE_CAMERA_AND_MICROPHONE = 1

        private const val ARG_INTEGRATION = "arg_integration"

        /**
         * onCreate reads the integration only from the arguments bundle, so the dialog should be
         * created here.
         */
        fun newInstance(integration: Integration) =
            MbConfigurationDialogFragment().apply {
                arguments = bundleOf(ARG_INTEGRATION to integration)
            }
    }
}
