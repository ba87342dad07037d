/*
 * Dialog for choosing a coach for one activity. The coach list and the activity travel in the
 * arguments bundle, so they survive recreation. The adapter marks the activity's current coachId
 * and publishes a pick through selectedCoachLiveData, which this dialog observes.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.assigncoach

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseDialogFragment
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.coach.Coach

/**
 * Lists the gym's coaches; picking one hands it to the host (AssignCoachDialogFragmentCallback)
 * and closes the dialog.
 */
class AssignCoachDialogFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_COACH_LIST = "arg_coach_list"
        private const val ARG_ACTIVITY_DATA = "arg_activity_data"

        fun newInstance(coachList: ArrayList<Coach>, activityData: ActivityData) = AssignCoachDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_COACH_LIST, coachList)
                putParcelable(ARG_ACTIVITY_DATA, activityData)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_fragment_assign_coach, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing list shows as empty. A missing activity returns before the list is set up,
        // leaving the dialog blank.
        val coachList = requireArguments().getParcelableArrayList<Coach>(ARG_COACH_LIST) ?: arrayListOf()
        val activityData = requireArguments().getParcelable<ActivityData>(ARG_ACTIVITY_DATA) ?: return
        val adapter = AssignCoachAdapter(coachList, activityData.coachId)
        // Observing with viewLifecycleOwner removes the observer with the dialog's view, so a pick
        // cannot arrive after the view is gone.
        adapter.selectedCoachLiveData.observe(viewLifecycleOwner) { coach ->
            (activity as? AssignCoachDialogFragmentCallback)?.onCoachAssignSelected(coach, activityData)
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.rvCoachList).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}
