package com.dranorex.fitness.coach.ui.tv.home.dashboard;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardTvFragment_MembersInjector implements MembersInjector<DashboardTvFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public DashboardTvFragment_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DashboardTvFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new DashboardTvFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DashboardTvFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(DashboardTvFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
