/*
 * Injects the viewModelFactory field of a MyStreamingViewFragment instance. injectMembers asks the
 * held provider for a value on each call and hands it to the static injectViewModelFactory, which
 * writes the field. create() wraps a provider in a new injector.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyStreamingViewFragment_MembersInjector implements MembersInjector<MyStreamingViewFragment> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public MyStreamingViewFragment_MembersInjector(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MyStreamingViewFragment> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new MyStreamingViewFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MyStreamingViewFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(MyStreamingViewFragment instance,
      ViewModelProviderFactory viewModelFactory) {
    // This writes the field directly, so it cannot be private. Any read of viewModelFactory before
    // injectMembers runs sees the field's earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
