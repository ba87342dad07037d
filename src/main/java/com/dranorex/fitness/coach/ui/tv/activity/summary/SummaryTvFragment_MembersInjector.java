/*
 * Gives SummaryTvFragment its ViewModelProviderFactory. Dagger builds this injector around a
 * provider, and injectMembers fetches a factory and writes it into the fragment's viewModelFactory
 * field.
 */
package com.dranorex.fitness.coach.ui.tv.activity.summary;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SummaryTvFragment_MembersInjector implements MembersInjector<SummaryTvFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SummaryTvFragment_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SummaryTvFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SummaryTvFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SummaryTvFragment instance) {
    // Fetched per call, so each injection asks the provider again and overwrites the previous
    // field value.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SummaryTvFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
