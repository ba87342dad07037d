/*
 * Assigns UserListActivity its ViewModelProviderFactory for a Dagger component. The provider
 * passed to create is kept, and each injectMembers call obtains a factory and writes it to the
 * activity's viewModelFactory field.
 */
package com.dranorex.fitness.coach.ui.mobile.user;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserListActivity_MembersInjector implements MembersInjector<UserListActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public UserListActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<UserListActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new UserListActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(UserListActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(UserListActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // Writes the field directly, so the field must be visible here, and a second call replaces the
    // first factory.
    instance.viewModelFactory = viewModelFactory;
  }
}
