package com.dranorex.fitness.coach.ui.tv.login;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginTvActivity_MembersInjector implements MembersInjector<LoginTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public LoginTvActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LoginTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new LoginTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LoginTvActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(LoginTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
