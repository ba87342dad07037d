/*
 * Injects ActivityDetailTvActivity's viewModelFactory for Dagger. The injector holds a provider
 * from create, and every injectMembers call reads a factory from it and assigns that factory to
 * the activity's field.
 */
package com.dranorex.fitness.coach.ui.tv.activity.detail;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityDetailTvActivity_MembersInjector implements MembersInjector<ActivityDetailTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public ActivityDetailTvActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivityDetailTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new ActivityDetailTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ActivityDetailTvActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ActivityDetailTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // A bare field assignment from this package, so the field cannot be private, and it replaces
    // any earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
