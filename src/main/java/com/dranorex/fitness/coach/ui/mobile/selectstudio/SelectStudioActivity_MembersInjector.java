/*
 * Puts a ViewModelProviderFactory into SelectStudioActivity's viewModelFactory field. Dagger
 * creates this injector with a provider, and every injectMembers call takes a fresh get from it
 * and writes the result into the activity.
 */
package com.dranorex.fitness.coach.ui.mobile.selectstudio;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectStudioActivity_MembersInjector implements MembersInjector<SelectStudioActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SelectStudioActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SelectStudioActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SelectStudioActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SelectStudioActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SelectStudioActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    // Overwrites the field each time, and it can also be used on its own with a factory already in
    // hand.
    instance.viewModelFactory = viewModelFactory;
  }
}
