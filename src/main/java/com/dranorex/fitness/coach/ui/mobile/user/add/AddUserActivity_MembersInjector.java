/*
 * Provides AddUserActivity's viewModelFactory through Dagger. create wraps a provider, and
 * injectMembers takes one ViewModelProviderFactory from it and stores it on the activity through
 * the static writer.
 */
package com.dranorex.fitness.coach.ui.mobile.user.add;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddUserActivity_MembersInjector implements MembersInjector<AddUserActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public AddUserActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AddUserActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new AddUserActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AddUserActivity instance) {
    // Nothing is fetched until this call; each call fetches again and overwrites the field.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(AddUserActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
