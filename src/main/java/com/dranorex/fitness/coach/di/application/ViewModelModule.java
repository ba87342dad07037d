/*
 * Registers one constructor call per screen ViewModel into a Dagger map keyed by that ViewModel's
 * class, and hands the whole map to ViewModelProviderFactory. Each @Provides @IntoMap method takes
 * the repository its ViewModel needs, so Dagger resolves that repository first and then calls the
 * method. The @ViewModelKey on each method decides which map entry it fills. The map holds
 * Provider<ViewModel> values rather than instances, so no ViewModel is built until get() is called
 * on its entry. The nested ViewModelKey annotation is what lets a Class act as the map key.
 */
package com.dranorex.fitness.coach.di.application;

import androidx.lifecycle.ViewModel;

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel;
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory;
import com.dranorex.fitness.coach.repository.BaseRepository;
import com.dranorex.fitness.coach.repository.home.ActivityRepository;
import com.dranorex.fitness.coach.repository.integration.IntegrationRepository;
import com.dranorex.fitness.coach.repository.login.LoginRepository;
import com.dranorex.fitness.coach.repository.room.RoomRepository;
import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository;
import com.dranorex.fitness.coach.repository.setting.SettingRepository;
import com.dranorex.fitness.coach.repository.user.UserRepository;
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingViewModel;
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationViewModel;
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.room.RoomViewModel;
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioViewModel;
import com.dranorex.fitness.coach.ui.mobile.setting.SettingViewModel;
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvViewModel;
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpViewModel;
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.user.UserListViewModel;
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserViewModel;
import com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivityViewModel;
import com.dranorex.fitness.coach.ui.tv.activity.summary.SummaryTvViewModel;
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvViewModel;
import com.dranorex.fitness.coach.ui.tv.home.HomeActivityTvViewModel;
import com.dranorex.fitness.coach.ui.tv.home.dashboard.DashboardTvFragmentViewModel;
import com.dranorex.fitness.coach.ui.tv.login.LoginActivityTvViewModel;
import com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvViewModel;
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvViewModel;
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivityViewModel;

import dagger.MapKey;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import javax.inject.Provider;

/**
 * The module has no fields, so every provider method depends only on its parameter. It must stay
 * instantiable because the Factory classes call these methods on a ViewModelModule instance.
 */
@dagger.Module
public class ViewModelModule {

    @Provides
    ViewModelProviderFactory getViewModelProviderFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> providerMap) {
        return new ViewModelProviderFactory(providerMap);
    }

    /**
     * Keyed by BaseViewModel.class, so only a lookup by exactly that class finds this entry. The
     * subclasses registered below have their own keys and their own entries.
     */
    @ViewModelKey(BaseViewModel.class)
    @Provides
    @IntoMap
    ViewModel getBaseViewModel(BaseRepository repository) {
        return new BaseViewModel<>(repository);
    }

    /**
     * Each method name is called verbatim by its matching Factory class; for example,
     * ViewModelModule_GetActivateTvViewModelFactory calls getActivateTvViewModel. Renaming a
     * method here means updating that class as well.
     */
    @ViewModelKey(LoginActivityTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getLoginActivityTvViewModel(LoginRepository repository) {
        return new LoginActivityTvViewModel(repository);
    }


    /**
     * The TV splash, login and home entries, and several mobile ones below, all take
     * LoginRepository. Whether they share one instance depends on how LoginRepository is bound,
     * not on this module.
     */
    @ViewModelKey(SplashTvActivityViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSplashActivityTvViewModel(LoginRepository repository) {
        return new SplashTvActivityViewModel(repository);
    }

    @ViewModelKey(SelectStudioTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSelectStudioTvViewModel(SelectStudioRepository repository) {
        return new SelectStudioTvViewModel(repository);
    }
    @ViewModelKey(HomeActivityTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getHomeActivityTvViewModel(LoginRepository repository) {
        return new HomeActivityTvViewModel(repository);
    }
    /**
     * The key, not the method name, decides which map entry this fills, so the name
     * getDashboardTvFragmentViewModell has no effect on lookup.
     */
    @ViewModelKey(DashboardTvFragmentViewModel.class)
    @Provides
    @IntoMap
    ViewModel getDashboardTvFragmentViewModell(ActivityRepository repository) {
        return new DashboardTvFragmentViewModel(repository);
    }
    /**
     * Lookup goes by ActivityDetailTvActivityViewModel.class, which is also the class constructed
     * here, so the entry's key and its value type agree.
     */
    @ViewModelKey(ActivityDetailTvActivityViewModel.class)
    @Provides
    @IntoMap
    ViewModel getActivityDetailTvFragmentViewModel(ActivityRepository repository) {
        return new ActivityDetailTvActivityViewModel(repository);
    }

    @ViewModelKey(WaitingOnGoingTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getWaitingOnGoingTvViewModel(ActivityRepository repository) {
        return new WaitingOnGoingTvViewModel(repository);
    }

    @ViewModelKey(SummaryTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSummaryTvViewModel(ActivityRepository repository) {
        return new SummaryTvViewModel(repository);
    }

    @ViewModelKey(SelectRoomTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSelectRoomTvViewModel(RoomRepository repository) {
        return new SelectRoomTvViewModel(repository);
    }

    /**
     * The mobile SplashActivityViewModel and the TV SplashTvActivityViewModel are separate keys,
     * so each screen family gets its own ViewModel type.
     */
    @ViewModelKey(SplashActivityViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSplashActivityViewModel(LoginRepository repository) {
        return new SplashActivityViewModel(repository);
    }

    @ViewModelKey(LoginActivityViewModel.class)
    @Provides
    @IntoMap
    ViewModel getLoginActivityViewModel(LoginRepository repository) {
        return new LoginActivityViewModel(repository);
    }

    @ViewModelKey(SignUpViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSignUpActivityViewModel(LoginRepository repository) {
        return new SignUpViewModel(repository);
    }

    @ViewModelKey(ForgotPasswordActivityViewModel.class)
    @Provides
    @IntoMap
    ViewModel getForgotPasswordActivityViewModel(LoginRepository repository) {
        return new ForgotPasswordActivityViewModel(repository);
    }

    @ViewModelKey(SelectStudioViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSelectStudioViewModel(SelectStudioRepository repository) {
        return new SelectStudioViewModel(repository);
    }


    /**
     * This takes ActivityRepository, unlike HomeActivityTvViewModel, which takes LoginRepository.
     * Changing either constructor means changing only its own provider method and its matching
     * Factory class.
     */
    @ViewModelKey(HomeActivityViewModel.class)
    @Provides
    @IntoMap
    ViewModel getHomeActivityViewModel(ActivityRepository repository) {
        return new HomeActivityViewModel(repository);
    }


    @ViewModelKey(EnterDetailViewModel.class)
    @Provides
    @IntoMap
    ViewModel getEnterDetailViewModel(ActivityRepository repository) {
        return new EnterDetailViewModel(repository);
    }

    @ViewModelKey(ScheduleListViewModel.class)
    @Provides
    @IntoMap
    ViewModel getScheduleListViewModel(ActivityRepository repository) {
        return new ScheduleListViewModel(repository);
    }

    @ViewModelKey(ScheduleDetailViewModel.class)
    @Provides
    @IntoMap
    ViewModel getScheduleDetailViewModel(ActivityRepository repository) {
        return new ScheduleDetailViewModel(repository);
    }

    @ViewModelKey(WaitingOngoingViewModel.class)
    @Provides
    @IntoMap
    ViewModel getWaitingOngoingViewModel(ActivityRepository repository) {
        return new WaitingOngoingViewModel(repository);
    }

    /**
     * SettingViewModel is the only entry built from SettingRepository.
     */
    @ViewModelKey(SettingViewModel.class)
    @Provides
    @IntoMap
    ViewModel getSettingViewModel(SettingRepository repository) {
        return new SettingViewModel(repository);
    }

    @ViewModelKey(RoomViewModel.class)
    @Provides
    @IntoMap
    ViewModel getRoomViewModel(RoomRepository repository) {
        return new RoomViewModel(repository);
    }

    @ViewModelKey(ActivitySummaryViewModel.class)
    @Provides
    @IntoMap
    ViewModel getActivitySummaryViewModel(ActivityRepository repository) {
        return new ActivitySummaryViewModel(repository);
    }

    @ViewModelKey(OnDemandViewModel.class)
    @Provides
    @IntoMap
    ViewModel getOnDemandViewModel(ActivityRepository repository) {
        return new OnDemandViewModel(repository);
    }
    /**
     * UserListViewModel and AddUserViewModel both depend on UserRepository.
     */
    @ViewModelKey(UserListViewModel.class)
    @Provides
    @IntoMap
    ViewModel getUserListViewModel(UserRepository repository) {
        return new UserListViewModel(repository);
    }
    @ViewModelKey(AddUserViewModel.class)
    @Provides
    @IntoMap
    ViewModel getAddUserViewModel(UserRepository repository) {
        return new AddUserViewModel(repository);
    }

    @ViewModelKey(IntegrationViewModel.class)
    @Provides
    @IntoMap
    ViewModel getIntegrationViewModel(IntegrationRepository repository) {
        return new IntegrationViewModel(repository);
    }
    /**
     * Although it sits in the mobile setting package, ActivateTvViewModel is built from
     * LoginRepository, like the login screens.
     */
    @ViewModelKey(ActivateTvViewModel.class)
    @Provides
    @IntoMap
    ViewModel getActivateTvViewModel(LoginRepository repository) {
        return new ActivateTvViewModel(repository);
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD}) @MapKey
    @interface ViewModelKey{
        // The bound limits keys to ViewModel subclasses, so naming any other class in
        // @ViewModelKey fails to compile.
        Class<? extends ViewModel> value();
    }
}
