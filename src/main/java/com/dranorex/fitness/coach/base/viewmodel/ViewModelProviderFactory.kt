/*
 * Builds each ViewModel that ViewModelProvider asks for by looking up the requested class in an
 * injected map of providers and calling that provider's get.
 */
package com.dranorex.fitness.coach.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelProviderFactory @Inject constructor(
    var providesMap: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return providesMap[modelClass]?.get() as T
    }
}
