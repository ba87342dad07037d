/*
 * Wires RoomActivity's viewModelFactory for Dagger. The held provider is queried when
 * injectMembers runs, and the returned factory is stored in the activity through the static
 * method.
 */
package com.dranorex.fitness.coach.ui.mobile.room;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoomActivity_MembersInjector implements MembersInjector<RoomActivity> {
  private final Provider<ViewModelProviderFactory> viewModelFactoryProvider;

  public RoomActivity_MembersInjector(Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RoomActivity> create(
      Provider<ViewModelProviderFactory> viewModelFactoryProvider) {
    // Building the injector calls nothing on the provider; the factory is fetched only at
    // injection time.
    return new RoomActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RoomActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(RoomActivity instance,
      ViewModelProviderFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
