/*
 * Sets the viewModelFactory field on an existing OnDemandActivity. injectMembers asks the stored
 * provider for a value and passes it to the static injectViewModelFactory, which assigns it.
 * create() builds an injector around a provider.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.ondemand;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnDemandActivity_MembersInjector implements MembersInjector<OnDemandActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public OnDemandActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<OnDemandActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new OnDemandActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(OnDemandActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(OnDemandActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // This is a plain field assignment, so the field must not be private. Code that reads
    // viewModelFactory before injection sees its earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
