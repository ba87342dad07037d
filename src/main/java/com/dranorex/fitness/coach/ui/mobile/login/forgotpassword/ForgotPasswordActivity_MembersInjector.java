/*
 * Sets ForgotPasswordActivity's viewModelFactory from a Dagger provider. injectMembers fetches one
 * ViewModelProviderFactory and passes it, with the activity, to the static writer, which assigns
 * the field.
 */
package com.dranorex.fitness.coach.ui.mobile.login.forgotpassword;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordActivity_MembersInjector implements MembersInjector<ForgotPasswordActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public ForgotPasswordActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ForgotPasswordActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new ForgotPasswordActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ForgotPasswordActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // The field is written straight from this package, so it cannot be private, and the assignment
    // replaces any factory already there.
    instance.viewModelFactory = viewModelFactory;
  }
}
