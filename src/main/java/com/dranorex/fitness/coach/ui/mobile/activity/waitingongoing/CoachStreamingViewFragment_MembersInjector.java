/*
 * Sets the viewModelFactory field of a CoachStreamingViewFragment instance. injectMembers takes
 * one value from the stored provider and passes it to the static injectViewModelFactory, which
 * assigns the field. create() builds an injector around the given provider, and the provider is
 * queried again on each injection.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoachStreamingViewFragment_MembersInjector implements MembersInjector<CoachStreamingViewFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public CoachStreamingViewFragment_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CoachStreamingViewFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new CoachStreamingViewFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CoachStreamingViewFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CoachStreamingViewFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    // This is a plain field assignment, so the field must not be private. Code that reads
    // viewModelFactory before injection sees its earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
