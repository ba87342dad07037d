package com.dranorex.fitness.coach.ui.tv.home;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeTvActivity_MembersInjector implements MembersInjector<HomeTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public HomeTvActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<HomeTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new HomeTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(HomeTvActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(HomeTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
