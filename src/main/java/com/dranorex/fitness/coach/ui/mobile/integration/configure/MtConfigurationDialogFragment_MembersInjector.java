/*
 * Gives MtConfigurationDialogFragment the ViewModelProviderFactory it needs. Dagger builds this
 * injector around a provider, and injectMembers pulls one factory from it and assigns that factory
 * to the fragment's viewModelFactory field.
 */
package com.dranorex.fitness.coach.ui.mobile.integration.configure;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MtConfigurationDialogFragment_MembersInjector implements MembersInjector<MtConfigurationDialogFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public MtConfigurationDialogFragment_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MtConfigurationDialogFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    // create and the constructor do the same thing: the provider is held, not called, until
    // injectMembers runs.
    return new MtConfigurationDialogFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MtConfigurationDialogFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MtConfigurationDialogFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    // A plain assignment, so calling this twice leaves the later factory in place.
    instance.viewModelFactory = viewModelFactory;
  }
}
