/*
 * Supplies a ViewModelProviderFactory built by ViewModelModule.getViewModelProviderFactory from a
 * map keyed by ViewModel class, whose values are Provider<ViewModel>. Because Factory extends
 * Provider, the ViewModel factories shown alongside fit that value type. get() resolves the whole
 * map from its provider and hands it to the module. The result is null-checked before it is
 * returned.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelModule_GetViewModelProviderFactoryFactory implements Factory<ViewModelProviderFactory> {
  private final ViewModelModule module;

  /**
   * Values stay providers, so this class itself never builds a ViewModel; it only passes the
   * resolved map on to the module.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providesMapProvider;

  public ViewModelModule_GetViewModelProviderFactoryFactory(ViewModelModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providesMapProvider) {
    this.module = module;
    this.providesMapProvider = providesMapProvider;
  }

  @Override
  public ViewModelProviderFactory get() {
    return getViewModelProviderFactory(module, providesMapProvider.get());
  }

  public static ViewModelModule_GetViewModelProviderFactoryFactory create(ViewModelModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providesMapProvider) {
    return new ViewModelModule_GetViewModelProviderFactoryFactory(module, providesMapProvider);
  }

  public static ViewModelProviderFactory getViewModelProviderFactory(ViewModelModule instance,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providesMap) {
    return Preconditions.checkNotNull(instance.getViewModelProviderFactory(providesMap), "Cannot return null from a non-@Nullable @Provides method");
  }
}
