/*
 * Hosts the logo chooser as a dialog. newInstance packs the logo list and the previously chosen
 * key into arguments, and onViewCreated reads them back into a ChooseActivityImageAdapter, with
 * the fragment registered as its click listener. A tap goes to the host activity, when that
 * activity implements ActivityImageSelectionCallBack, and then the dialog closes.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.activitylogo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.logo.ActivityLogo
import com.dranorex.fitness.coach.extention.getColorCompat

class ChooseActivityImageDialogFragment : DialogFragment(), ChooseActivityImageAdapter.ActivityImageOnItemClickListener {

    private var activityImageSelectionCallBack: ActivityImageSelectionCallBack? = null

    companion object {
        const val TAG = "ChooseActivityImageDialogFragment"
        private const val ARG_LOGO_LIST = "arg_logo_list"
        private const val ARG_PREVIOUS_SELECTED_LOGO = "arg_previous_selected_logo"

        /**
         * The key may be null; onViewCreated turns a missing key into an empty string with
         * orEmpty.
         */
        fun newInstance(
                activityLogos: ArrayList<ActivityLogo>,
                previousSelectedLogoKey: String?
        ) = ChooseActivityImageDialogFragment().apply {
            arguments = bundleOf(ARG_LOGO_LIST to activityLogos,
                    ARG_PREVIOUS_SELECTED_LOGO to previousSelectedLogoKey)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host whose context implements the callback is kept; otherwise a tap still
        // dismisses the dialog but reaches no one.
        if (this.context is ActivityImageSelectionCallBack) {
            activityImageSelectionCallBack = context as ActivityImageSelectionCallBack
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_choose_activity_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvImageList).setHasFixedSize(true)
        //init activity image list
        val activityLogoList =
                arguments?.getParcelableArrayList<ActivityLogo>(ARG_LOGO_LIST)
                        ?: arrayListOf()
        val mActivityImagesList = ChooseActivityImageAdapter(
                activityLogoList,
                arguments?.getString(ARG_PREVIOUS_SELECTED_LOGO).orEmpty()
        )
        mActivityImagesList.setListener(this)
        view.findViewById<RecyclerView>(R.id.rvImageList).adapter = mActivityImagesList
    }

    override fun onStart() {
        super.onStart()
        // Runs once the dialog window exists, stretching it to full width while its height follows
        // the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // Inflates the same layout again as the dialog's content and makes its parent container
        // transparent, so only the layout's own background shows.
        val contentView = View.inflate(context, R.layout.dialog_fragment_choose_activity_image, null)
        dialog.setContentView(contentView)
        (contentView.parent as View)
                .setBackgroundColor(requireContext().getColorCompat(android.R.color.transparent))
    }

    override fun onActivityImageItemClick(activityLogo: ActivityLogo) {
        // The callback fires before dismissal, so the host receives the logo even though the
        // dialog then closes.
        activityImageSelectionCallBack?.onActivityImageSelect(activityLogo)
        dialog?.dismiss()
    }
}
