/*
 * Injects the viewModelFactory field of a ScheduleDetailActivity after the activity is created.
 * injectMembers pulls one value from the provider held here and passes it to the static
 * injectViewModelFactory, which assigns the field. create() wraps a provider in a new injector.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleDetailActivity_MembersInjector implements MembersInjector<ScheduleDetailActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public ScheduleDetailActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ScheduleDetailActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new ScheduleDetailActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ScheduleDetailActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ScheduleDetailActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // This writes the field directly, so it cannot be private. Reads of viewModelFactory before
    // injectMembers runs see the field's earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
