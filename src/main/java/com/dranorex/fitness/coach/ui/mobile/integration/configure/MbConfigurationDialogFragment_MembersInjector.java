/*
 * Supplies MbConfigurationDialogFragment with its ViewModelProviderFactory for Dagger. create
 * wraps a provider, and each injectMembers call reads a factory from it and stores that factory in
 * the fragment's viewModelFactory field.
 */
package com.dranorex.fitness.coach.ui.mobile.integration.configure;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MbConfigurationDialogFragment_MembersInjector implements MembersInjector<MbConfigurationDialogFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public MbConfigurationDialogFragment_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MbConfigurationDialogFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new MbConfigurationDialogFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MbConfigurationDialogFragment instance) {
    // Each call asks the provider again. The static method below does the write, and it can also
    // be called on its own with a factory that is already made.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MbConfigurationDialogFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
