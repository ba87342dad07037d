/*
 * Supplies the viewModelFactory field of a ScheduleListActivity that already exists. injectMembers
 * requests one value from the stored provider and forwards it to the static
 * injectViewModelFactory, which writes the field. create() returns a new injector for a given
 * provider.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.list;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleListActivity_MembersInjector implements MembersInjector<ScheduleListActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public ScheduleListActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ScheduleListActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new ScheduleListActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ScheduleListActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ScheduleListActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // This is a direct assignment, so the field must be visible to this package. Any use of
    // viewModelFactory before injection sees its earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
