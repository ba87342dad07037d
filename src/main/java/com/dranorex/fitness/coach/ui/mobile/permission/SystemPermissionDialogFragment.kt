/*
 * Shows a full-screen dialog asking for camera and microphone access and reports the outcome to a
 * SystemPermissionCallback taken from the hosting context or parent fragment. newInstance stores
 * the permission type and skip-link visibility as arguments. onCreate reports a grant at once if
 * every permission is already held; otherwise onViewCreated fills the texts for whichever
 * permissions are missing. Allow starts the system request, and a refusal opens a two-button
 * dialog leading to the app's settings screen, after which the check runs again. Skip, Not now and
 * cancelling each report a denial.
 */
package com.dranorex.fitness.coach.ui.mobile.permission

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.invisible
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog

class SystemPermissionDialogFragment :
    DialogFragment() {
    /**
     * Stays null if neither the context nor the parent fragment implements the callback, and then
     * results are dropped silently.
     */
    private var systemPermissionCallback: SystemPermissionCallback? = null
    /**
     * Requested as a group, and all of them must be granted to count as a grant. Only type
     * PERMISSION_TYPE_CAMERA_AND_MICROPHONE reassigns it, so any other type keeps this default.
     */
    private var permissions = PERMISSION_CAMERA_AND_MICROPHONE

    /**
     * Message for the settings dialog, narrowed in onViewCreated to the permissions that are still
     * missing.
     */
    private var dialogMessage: Int = R.string.text_enable_camera_and_microphone_msg
    private var infoIcon: Int = R.drawable.ic_camera_micro_permission
    private var headingText: Int = R.string.text_permission_info_heading_camera_and_microphone
    private var subHeadingText: Int = R.string.text_permission_info_sub_heading_camera_and_microphone

    private var permissionType: Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is tried before the parent fragment, so an implementing host takes
        // precedence.
        if (getContext() is SystemPermissionCallback) {
            this.systemPermissionCallback = context as SystemPermissionCallback
        } else if (parentFragment != null && parentFragment is SystemPermissionCallback) {
            val parentFragment = this.parentFragment
            this.systemPermissionCallback = parentFragment as SystemPermissionCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_theme)
        // Without arguments the type falls back to camera and microphone. An arguments bundle
        // lacking the key yields 0 instead.
        permissionType = arguments?.getInt(ARG_PERMISSION_TYPE) ?: PERMISSION_TYPE_CAMERA_AND_MICROPHONE

        if (permissionType == PERMISSION_TYPE_CAMERA_AND_MICROPHONE) {
            permissions = PERMISSION_CAMERA_AND_MICROPHONE
        }

        // Passing false means nothing is requested yet: if everything is already held, the
        // fragment dismisses and reports a grant before any view is shown.
        checkAndRequestPermissions(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_system_permission, container, false)
    }

    private fun checkAndRequestPermissions(showRequestDialog: Boolean) {
        // Granted means every entry of permissions passes; one missing permission is enough to
        // fall through to the request.
        if (PermissionUtil.hasPermissions(requireContext(), permissions)) {
            permissionGranted()
        } else if (showRequestDialog) {
            requestPermissions(permissions, PERMISSION_REQ_CODE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (permissionType == PERMISSION_TYPE_CAMERA_AND_MICROPHONE) {
            permissions = PERMISSION_CAMERA_AND_MICROPHONE

            dialogMessage = R.string.text_enable_camera_and_microphone_msg
            val isPermissionCameraGranted =
                PermissionUtil.hasPermissions(requireContext(), arrayOf(Manifest.permission.CAMERA))
            val isPermissionMicroPhoneGranted =
                PermissionUtil.hasPermissions(requireContext(), arrayOf(Manifest.permission.RECORD_AUDIO))

            // Example: camera granted, microphone refused, so the first two checks fail and the
            // microphone-only heading, icon and message are used.
            if (!isPermissionCameraGranted && !isPermissionMicroPhoneGranted) {
                view.findViewById<TextView>(R.id.tvHeading)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_camera_micro_permission, 0, 0)
                view.findViewById<TextView>(R.id.tvHeading)
                    .setText(R.string.text_permission_info_heading_camera_and_microphone)
                view.findViewById<TextView>(R.id.tvSubHeading)
                    .setText(R.string.text_permission_info_sub_heading_camera_and_microphone)
                dialogMessage = R.string.text_enable_camera_and_microphone_msg
            } else if (!isPermissionCameraGranted) {
                view.findViewById<TextView>(R.id.tvHeading)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_camera_permission, 0, 0)
                view.findViewById<TextView>(R.id.tvHeading).setText(R.string.text_permission_info_heading_camera)
                view.findViewById<TextView>(R.id.tvSubHeading)
                    .setText(R.string.text_permission_info_sub_heading_camera)
                dialogMessage = R.string.text_enable_camera_msg
            } else if (!isPermissionMicroPhoneGranted) {
                view.findViewById<TextView>(R.id.tvHeading)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_microphone, 0, 0)
                view.findViewById<TextView>(R.id.tvHeading).setText(R.string.text_permission_info_heading_microphone)
                view.findViewById<TextView>(R.id.tvSubHeading).setText(
                    R.string.text_permission_info_sub_heading_microphone
                )
                dialogMessage = R.string.text_enable_microphone_msg
            }
        }

        // Both defaults are true, so the skip link only disappears when newInstance received
        // false.
        val isSkipVisible = arguments?.getBoolean(ARG_IS_SKIPPED_VISIBLE, true) ?: true
        if (!isSkipVisible) {
            view.findViewById<TextView>(R.id.tvSkip).invisible()
        }

        // The system prompt is only requested from here and after returning from settings, never
        // on creation.
        view.findViewById<Button>(R.id.btnAllow).setOnClickListener {
            checkAndRequestPermissions(true)
        }

        view.findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            permissionDenied()
        }
    }

    private fun permissionGranted() {
        dismiss()
        // The type is read from arguments with 0 as the fallback, not from permissionType. With no
        // arguments this reports 0 even though the field defaulted to 1.
        systemPermissionCallback?.onPermissionsGranted(arguments?.getInt(ARG_PERMISSION_TYPE, 0) ?: 0)
    }

    private fun permissionDenied() {
        dismiss()
        // Dismissing here does not go through onCancel, so the denial is reported once.
        systemPermissionCallback?.onPermissionsDenied(arguments?.getInt(ARG_PERMISSION_TYPE, 0) ?: 0)
    }

    override fun onStart() {
        super.onStart()
        // Reapplied once the dialog is shown so the full-screen size set in onCreateDialog holds;
        // the non-null assertion throws if the dialog has no window.
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Window features must be requested before content is added to the window, so this
            // runs as the dialog is built.
            it.window!!.requestFeature(Window.FEATURE_NO_TITLE) //removes the title bar
            // A transparent background lets the inflated layout draw the whole screen itself.
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * A back press or outside touch counts as a denial.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        systemPermissionCallback?.onPermissionsDenied(arguments?.getInt(ARG_PERMISSION_TYPE, 0) ?: 0)
    }

    private fun showAppSettingsDialog() {
        // Reached after any refusal of the system prompt; the message is whatever onViewCreated
        // last chose.
        TwoButtonDialog.TwoButtonDialogBuilder(requireContext())
            .setMessage(dialogMessage)
            .setPositiveListener(R.string.text_go_to_settings, object : TwoButtonDialog.TwoButtonDialogListener {
                override fun onClick() {
                    startInstalledAppDetailsActivity()
                }
            })
            .setNegativeListener(R.string.text_not_now, object : TwoButtonDialog.TwoButtonDialogListener {
                override fun onClick() {
                    permissionDenied()
                }
            })
            .setCancelable(true)
            .show()
    }

    /**
     * Show android screen which contains information related to given application.
     */
    private fun startInstalledAppDetailsActivity() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package URI opens the details screen of this app, where the user can grant the
        // permissions by hand.
        intent.data = Uri.parse("package:" + requireActivity().packageName)
        // The request code routes the return back to onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_APP_SETTING)
    }

    override fun onRequestPermissionsResult(requestCode: Int, mPermissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, mPermissions, grantResults)
        if (requestCode == PERMISSION_REQ_CODE) {
            // An empty result array, as from an interrupted request, also counts as refused and
            // opens the settings dialog.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                permissionGranted()
            } else {
                showAppSettingsDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_APP_SETTING) {
            // Re-checks after settings: a grant is reported; otherwise the system prompt is
            // requested again, and another refusal reopens the settings dialog.
            checkAndRequestPermissions(true)
        }
    }

    companion object {
        /**
         * Keys are private, so arguments should be built through newInstance.
         */
        private const val ARG_PERMISSION_TYPE = "arg_logo_list"
        private const val ARG_IS_SKIPPED_VISIBLE = "arg_is_skipped_visible"
        /**
         * The two request codes keep permission results apart from the settings-screen result.
         */
        private const val PERMISSION_REQ_CODE = 100
        private const val REQUEST_CODE_APP_SETTING = 101

        const val PERMISSION_TYPE_CAMERA_AND_MICROPHONE = 1

        private val PERMISSION_CAMERA_AND_MICROPHONE = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )

        const val TAG = "SystemPermissionDialogFragment"
        /**
         * isSkipVisible defaults to true, so callers that omit it get a skippable dialog.
         */
        fun newInstance(permissionType: Int, isSkipVisible: Boolean = true): SystemPermissionDialogFragment {
            return SystemPermissionDialogFragment().apply {
                arguments = bundleOf(
                    ARG_PERMISSION_TYPE to permissionType,
                    ARG_IS_SKIPPED_VISIBLE to isSkipVisible
                )
            }
        }
    }
}
