package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitingOnGoingTvFragment_MembersInjector implements MembersInjector<WaitingOnGoingTvFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public WaitingOnGoingTvFragment_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WaitingOnGoingTvFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new WaitingOnGoingTvFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WaitingOnGoingTvFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WaitingOnGoingTvFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
