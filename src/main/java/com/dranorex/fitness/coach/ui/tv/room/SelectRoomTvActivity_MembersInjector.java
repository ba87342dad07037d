package com.dranorex.fitness.coach.ui.tv.room;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectRoomTvActivity_MembersInjector implements MembersInjector<SelectRoomTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SelectRoomTvActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SelectRoomTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SelectRoomTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SelectRoomTvActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SelectRoomTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
