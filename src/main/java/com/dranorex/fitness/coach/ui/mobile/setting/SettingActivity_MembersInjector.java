/*
 * Dagger injector for SettingActivity. It keeps a provider of ViewModelProviderFactory, and when
 * injectMembers is called with the activity, it reads one factory and assigns it to the activity's
 * viewModelFactory field.
 */
package com.dranorex.fitness.coach.ui.mobile.setting;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  /**
   * Held from construction and not called until injection, so creating the injector builds no
   * factory.
   */
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public SettingActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    return new SettingActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SettingActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
