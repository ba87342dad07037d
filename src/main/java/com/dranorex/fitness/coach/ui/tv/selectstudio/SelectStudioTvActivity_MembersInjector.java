package com.dranorex.fitness.coach.ui.tv.selectstudio;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectStudioTvActivity_MembersInjector implements MembersInjector<SelectStudioTvActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SelectStudioTvActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SelectStudioTvActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SelectStudioTvActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SelectStudioTvActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SelectStudioTvActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
