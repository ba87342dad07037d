/*
 * Fills the viewModelFactory field of an EnterDetailActivity that already exists. injectMembers
 * takes one value from the held provider and hands it to the static injectViewModelFactory, which
 * writes the field. create() wraps a provider in a new injector.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterDetailActivity_MembersInjector implements MembersInjector<EnterDetailActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public EnterDetailActivity_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<EnterDetailActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new EnterDetailActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(EnterDetailActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(EnterDetailActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // This is a direct field write, so the field cannot be private. Any read of viewModelFactory
    // before injectMembers runs sees the field's earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
