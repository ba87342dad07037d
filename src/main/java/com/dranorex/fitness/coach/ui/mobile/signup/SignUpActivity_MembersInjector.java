/*
 * Injects SignUpActivity with a ViewModelProviderFactory. This Dagger MembersInjector holds a
 * provider, and each injectMembers call pulls one factory and sets it on the activity's
 * viewModelFactory field.
 */
package com.dranorex.fitness.coach.ui.mobile.signup;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SignUpActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SignUpActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SignUpActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SignUpActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SignUpActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // A direct assignment with no checks, which replaces any earlier factory; the field must be
    // reachable from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
