/*
 * Fills the viewModelFactory field of an ActivitySummaryActivity after it has been created.
 * injectMembers gets a value from the held provider and passes it to the static
 * injectViewModelFactory, which stores it in the field. create() wraps a provider in a new
 * injector.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.summary;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySummaryActivity_MembersInjector implements MembersInjector<ActivitySummaryActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public ActivitySummaryActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivitySummaryActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new ActivitySummaryActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ActivitySummaryActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ActivitySummaryActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // This is a direct field write, so the field cannot be private. Any read of viewModelFactory
    // before injectMembers runs sees its earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
