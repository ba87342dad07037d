/*
 * Holds the studio picked on the select-studio screen so the pick outlives the activity; it stays
 * null until the adapter reports one.
 */
package com.dranorex.fitness.coach.ui.mobile.selectstudio

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository

class SelectStudioViewModel(repository: SelectStudioRepository) :
    BaseViewModel<SelectStudioRepository>(repository) {
    var newSelectedStudio : Studio? = null
}
