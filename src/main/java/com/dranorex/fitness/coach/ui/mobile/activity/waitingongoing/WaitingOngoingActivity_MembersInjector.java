/*
 * Fills the viewModelFactory field of a WaitingOngoingActivity that already exists. injectMembers
 * requests one value from the stored provider and forwards it to the static
 * injectViewModelFactory, which assigns the field. create() builds an injector for the given
 * provider.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitingOngoingActivity_MembersInjector implements MembersInjector<WaitingOngoingActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public WaitingOngoingActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WaitingOngoingActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new WaitingOngoingActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WaitingOngoingActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WaitingOngoingActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // This is a direct assignment, so the field must be visible to this package. Reads of
    // viewModelFactory before injection see its earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
