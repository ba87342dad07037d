/*
 * Assembles the app's dependency graph and uses it to give each screen a factory for its view
 * models. A Builder collects an AppModule, which must be set, and a ViewModelModule, which gets a
 * default if left unset. The constructor then runs initialize, which makes one provider for each
 * repository and one for each view model, and chains each view model provider to the repository
 * provider it needs. Each public inject call passes the target screen to a private helper, which
 * builds a class-to-provider map from those fields, wraps it in a ViewModelProviderFactory and
 * sets it on the screen. initialize must have filled every field before the first inject call; the
 * private constructor is the only path in, so this always holds.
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
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailActivity;
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandActivity;
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListActivity;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryActivity;
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryViewModel;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.CoachStreamingViewFragment;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.CoachStreamingViewFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.MyStreamingViewFragment;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.MyStreamingViewFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingViewModel;
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity;
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationActivity;
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationViewModel;
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MbConfigurationDialogFragment;
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MbConfigurationDialogFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MtConfigurationDialogFragment;
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MtConfigurationDialogFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity;
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivity;
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.room.RoomActivity;
import com.dranorex.fitness.coach.ui.mobile.room.RoomActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.room.RoomViewModel;
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity;
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioViewModel;
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity;
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.setting.SettingViewModel;
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvActivity;
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvViewModel;
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpActivity;
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpViewModel;
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity;
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivityViewModel;
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.user.UserListActivity;
import com.dranorex.fitness.coach.ui.mobile.user.UserListActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.user.UserListViewModel;
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserActivity;
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserViewModel;
import com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity;
import com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivityViewModel;
import com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.activity.summary.SummaryTvFragment;
import com.dranorex.fitness.coach.ui.tv.activity.summary.SummaryTvFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.activity.summary.SummaryTvViewModel;
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvFragment;
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvViewModel;
import com.dranorex.fitness.coach.ui.tv.home.HomeActivityTvViewModel;
import com.dranorex.fitness.coach.ui.tv.home.HomeTvActivity;
import com.dranorex.fitness.coach.ui.tv.home.HomeTvActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.home.dashboard.DashboardTvFragment;
import com.dranorex.fitness.coach.ui.tv.home.dashboard.DashboardTvFragmentViewModel;
import com.dranorex.fitness.coach.ui.tv.home.dashboard.DashboardTvFragment_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.login.LoginActivityTvViewModel;
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity;
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity;
import com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvViewModel;
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity;
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity_MembersInjector;
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvViewModel;
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivity;
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivityViewModel;
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivity_MembersInjector;

import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept as a field because getViewModelProviderFactory needs it again on every injection, long
   * after construction; the AppModule is not kept because only initialize reads it.
   */
  private final ViewModelModule viewModelModule;

  /**
   * Repository providers are the shared inputs of initialize: each is handed to every view model
   * provider that needs that repository, so one repository provider can feed several map entries.
   */
  private Provider<BaseRepository> getBaseRepositoryProvider;

  /**
   * Every Provider<ViewModel> field becomes one value in the map built by
   * getMapOfClassOfAndProviderOfViewModel; the key it sits under is the class named next to it
   * there, not the field name.
   */
  private Provider<ViewModel> getBaseViewModelProvider;

  /**
   * Feeds exactly two view model providers, the user list and the add-user entries.
   */
  private Provider<UserRepository> getUserRepositoryProvider;

  /**
   * The most widely shared input: eleven view model providers in initialize take this repository
   * provider.
   */
  private Provider<ActivityRepository> getActivityRepositoryProvider;

  /**
   * Stored under the DashboardTvFragmentViewModel key in the map; the field name is matched by the
   * factory call that creates it in initialize.
   */
  private Provider<ViewModel> getDashboardTvFragmentViewModellProvider;

  /**
   * Stored under the ActivityDetailTvActivityViewModel key, even though the field name differs
   * from that class name.
   */
  private Provider<ViewModel> getActivityDetailTvFragmentViewModelProvider;

  private Provider<ViewModel> getWaitingOnGoingTvViewModelProvider;

  private Provider<ViewModel> getSummaryTvViewModelProvider;

  /**
   * Feeds eight view model providers: the TV login, TV splash and TV home entries, the mobile
   * splash, login, sign-up and forgot-password entries, and the activate-TV entry.
   */
  private Provider<LoginRepository> getLoginRepositoryProvider;

  private Provider<ViewModel> getLoginActivityTvViewModelProvider;

  private Provider<ViewModel> getSplashActivityTvViewModelProvider;

  private Provider<ViewModel> getSplashActivityViewModelProvider;

  private Provider<ViewModel> getLoginActivityViewModelProvider;

  private Provider<ViewModel> getSignUpActivityViewModelProvider;

  private Provider<ViewModel> getForgotPasswordActivityViewModelProvider;

  /**
   * Holds the SelectStudioRepository provider and feeds both the mobile and the TV
   * studio-selection view model providers.
   */
  private Provider<SelectStudioRepository> getStudioCodeRepositoryProvider;

  private Provider<ViewModel> getSelectStudioViewModelProvider;

  private Provider<ViewModel> getSelectStudioTvViewModelProvider;

  private Provider<ViewModel> getHomeActivityTvViewModelProvider;

  private Provider<ViewModel> getHomeActivityViewModelProvider;

  /**
   * Shared by the TV room-selection entry and the mobile room entry.
   */
  private Provider<RoomRepository> getRoomRepositoryProvider;

  private Provider<ViewModel> getSelectRoomTvViewModelProvider;

  private Provider<ViewModel> getEnterDetailViewModelProvider;

  private Provider<ViewModel> getScheduleListViewModelProvider;

  private Provider<ViewModel> getScheduleDetailViewModelProvider;

  private Provider<ViewModel> getWaitingOngoingViewModelProvider;

  /**
   * Used by the settings view model provider only.
   */
  private Provider<SettingRepository> getSettingRepositoryProvider;

  private Provider<ViewModel> getSettingViewModelProvider;

  private Provider<ViewModel> getRoomViewModelProvider;

  private Provider<ViewModel> getActivitySummaryViewModelProvider;

  private Provider<ViewModel> getOnDemandViewModelProvider;

  private Provider<ViewModel> getUserListViewModelProvider;

  private Provider<ViewModel> getAddUserViewModelProvider;

  /**
   * Used by the integration view model provider only.
   */
  private Provider<IntegrationRepository> getIntegrationRepositoryProvider;

  private Provider<ViewModel> getIntegrationViewModelProvider;

  /**
   * Backed by the login repository provider, not the setting repository provider, as initialize
   * shows.
   */
  private Provider<ViewModel> getActivateTvViewModelProvider;

  /**
   * Private so that Builder.build is the only caller; it stores the module before initialize runs
   * so that no injection can see it unset, and the provider fields stay non-final because
   * initialize assigns them rather than the constructor.
   */
  private DaggerAppComponent(AppModule appModuleParam, ViewModelModule viewModelModuleParam) {
    this.viewModelModule = viewModelModuleParam;
    initialize(appModuleParam, viewModelModuleParam);

  }

  /**
   * Entry point for callers: set the modules on the returned Builder, then call build to get the
   * component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Rebuilt on each call. The 28 passed to newMapBuilder matches the 28 put calls that follow, one
   * for each Provider<ViewModel> field. The map holds providers, not instances, so building it
   * constructs no view model; one is only made when the factory calls get on the entry for the
   * class it is asked for. A view model class with no put here has no provider in the map that the
   * factory can use.
   */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
      ) {
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(28).put(BaseViewModel.class, getBaseViewModelProvider).put(LoginActivityTvViewModel.class, getLoginActivityTvViewModelProvider).put(SplashTvActivityViewModel.class, getSplashActivityTvViewModelProvider).put(SelectStudioTvViewModel.class, getSelectStudioTvViewModelProvider).put(HomeActivityTvViewModel.class, getHomeActivityTvViewModelProvider).put(DashboardTvFragmentViewModel.class, getDashboardTvFragmentViewModellProvider).put(ActivityDetailTvActivityViewModel.class, getActivityDetailTvFragmentViewModelProvider).put(WaitingOnGoingTvViewModel.class, getWaitingOnGoingTvViewModelProvider).put(SummaryTvViewModel.class, getSummaryTvViewModelProvider).put(SelectRoomTvViewModel.class, getSelectRoomTvViewModelProvider).put(SplashActivityViewModel.class, getSplashActivityViewModelProvider).put(LoginActivityViewModel.class, getLoginActivityViewModelProvider).put(SignUpViewModel.class, getSignUpActivityViewModelProvider).put(ForgotPasswordActivityViewModel.class, getForgotPasswordActivityViewModelProvider).put(SelectStudioViewModel.class, getSelectStudioViewModelProvider).put(HomeActivityViewModel.class, getHomeActivityViewModelProvider).put(EnterDetailViewModel.class, getEnterDetailViewModelProvider).put(ScheduleListViewModel.class, getScheduleListViewModelProvider).put(ScheduleDetailViewModel.class, getScheduleDetailViewModelProvider).put(WaitingOngoingViewModel.class, getWaitingOngoingViewModelProvider).put(SettingViewModel.class, getSettingViewModelProvider).put(RoomViewModel.class, getRoomViewModelProvider).put(ActivitySummaryViewModel.class, getActivitySummaryViewModelProvider).put(OnDemandViewModel.class, getOnDemandViewModelProvider).put(UserListViewModel.class, getUserListViewModelProvider).put(AddUserViewModel.class, getAddUserViewModelProvider).put(IntegrationViewModel.class, getIntegrationViewModelProvider).put(ActivateTvViewModel.class, getActivateTvViewModelProvider).build();
  }

  /**
   * Each call goes through the module's factory method with a freshly built map, so every injected
   * screen receives its own ViewModelProviderFactory object even when two screens ask for the same
   * view model classes.
   */
  private ViewModelProviderFactory getViewModelProviderFactory() {
    return ViewModelModule_GetViewModelProviderFactoryFactory.getViewModelProviderFactory(viewModelModule, getMapOfClassOfAndProviderOfViewModel());
  }

  /**
   * Order matters here: each create call receives the current value of the repository field it
   * names, so every repository provider must be assigned above the first view model line that uses
   * it. For example, getActivityRepositoryProvider is set before the dashboard line below it; if
   * the dashboard line moved above, it would be handed a null field and keep that null.
   */
  private void initialize(final AppModule appModuleParam,
      final ViewModelModule viewModelModuleParam) {
    // The base repository feeds only the BaseViewModel entry, so these two lines form a pair on
    // their own.
    this.getBaseRepositoryProvider = AppModule_GetBaseRepositoryFactory.create(appModuleParam);
    this.getBaseViewModelProvider = ViewModelModule_GetBaseViewModelFactory.create(viewModelModuleParam, getBaseRepositoryProvider);
    // Assigned early because the TV login, TV splash and TV home lines that come next already take
    // it, and the later mobile login-family lines and the activate-TV line take it as well.
    this.getLoginRepositoryProvider = AppModule_GetLoginRepositoryFactory.create(appModuleParam);
    this.getLoginActivityTvViewModelProvider = ViewModelModule_GetLoginActivityTvViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    this.getSplashActivityTvViewModelProvider = ViewModelModule_GetSplashActivityTvViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    // Must come before the TV studio line that follows, and is used again later by the mobile
    // studio line.
    this.getStudioCodeRepositoryProvider = AppModule_GetStudioCodeRepositoryFactory.create(appModuleParam);
    this.getSelectStudioTvViewModelProvider = ViewModelModule_GetSelectStudioTvViewModelFactory.create(viewModelModuleParam, getStudioCodeRepositoryProvider);
    this.getHomeActivityTvViewModelProvider = ViewModelModule_GetHomeActivityTvViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    // Placed just before the first of the eleven view model lines that take it; the last of them
    // are the summary and on-demand lines further down.
    this.getActivityRepositoryProvider = AppModule_GetActivityRepositoryFactory.create(appModuleParam);
    this.getDashboardTvFragmentViewModellProvider = ViewModelModule_GetDashboardTvFragmentViewModellFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getActivityDetailTvFragmentViewModelProvider = ViewModelModule_GetActivityDetailTvFragmentViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getWaitingOnGoingTvViewModelProvider = ViewModelModule_GetWaitingOnGoingTvViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getSummaryTvViewModelProvider = ViewModelModule_GetSummaryTvViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    // Needed by the TV room-selection line right below it and later by the mobile room line.
    this.getRoomRepositoryProvider = AppModule_GetRoomRepositoryFactory.create(appModuleParam);
    this.getSelectRoomTvViewModelProvider = ViewModelModule_GetSelectRoomTvViewModelFactory.create(viewModelModuleParam, getRoomRepositoryProvider);
    // These four mobile entry-flow providers reuse the login repository provider from above rather
    // than making their own.
    this.getSplashActivityViewModelProvider = ViewModelModule_GetSplashActivityViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    this.getLoginActivityViewModelProvider = ViewModelModule_GetLoginActivityViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    this.getSignUpActivityViewModelProvider = ViewModelModule_GetSignUpActivityViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    this.getForgotPasswordActivityViewModelProvider = ViewModelModule_GetForgotPasswordActivityViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
    this.getSelectStudioViewModelProvider = ViewModelModule_GetSelectStudioViewModelFactory.create(viewModelModuleParam, getStudioCodeRepositoryProvider);
    this.getHomeActivityViewModelProvider = ViewModelModule_GetHomeActivityViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getEnterDetailViewModelProvider = ViewModelModule_GetEnterDetailViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getScheduleListViewModelProvider = ViewModelModule_GetScheduleListViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getScheduleDetailViewModelProvider = ViewModelModule_GetScheduleDetailViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getWaitingOngoingViewModelProvider = ViewModelModule_GetWaitingOngoingViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    // Created just before its only consumer, the settings view model provider.
    this.getSettingRepositoryProvider = AppModule_GetSettingRepositoryFactory.create(appModuleParam);
    this.getSettingViewModelProvider = ViewModelModule_GetSettingViewModelFactory.create(viewModelModuleParam, getSettingRepositoryProvider);
    this.getRoomViewModelProvider = ViewModelModule_GetRoomViewModelFactory.create(viewModelModuleParam, getRoomRepositoryProvider);
    this.getActivitySummaryViewModelProvider = ViewModelModule_GetActivitySummaryViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    this.getOnDemandViewModelProvider = ViewModelModule_GetOnDemandViewModelFactory.create(viewModelModuleParam, getActivityRepositoryProvider);
    // The user list and add-user providers below share this one repository provider.
    this.getUserRepositoryProvider = AppModule_GetUserRepositoryFactory.create(appModuleParam);
    this.getUserListViewModelProvider = ViewModelModule_GetUserListViewModelFactory.create(viewModelModuleParam, getUserRepositoryProvider);
    this.getAddUserViewModelProvider = ViewModelModule_GetAddUserViewModelFactory.create(viewModelModuleParam, getUserRepositoryProvider);
    // Set before the integration view model line below it, which is its only consumer.
    this.getIntegrationRepositoryProvider = AppModule_GetIntegrationRepositoryFactory.create(appModuleParam);
    this.getIntegrationViewModelProvider = ViewModelModule_GetIntegrationViewModelFactory.create(viewModelModuleParam, getIntegrationRepositoryProvider);
    // Works only because the login repository field was assigned near the top of this method; the
    // activate-TV provider reads that field here.
    this.getActivateTvViewModelProvider = ViewModelModule_GetActivateTvViewModelFactory.create(viewModelModuleParam, getLoginRepositoryProvider);
  }

  /**
   * Each public inject overload forwards to a private helper of the same target type. Java picks
   * the overload from the static type of the argument, so an object passed as a type with no
   * overload here cannot be injected this way.
   */
  @Override
  public void inject(DashboardTvFragment dashboardTvFragment) {
    injectDashboardTvFragment(dashboardTvFragment);
  }

  @Override
  public void inject(ActivityDetailTvActivity activityDetailTvFragment) {
    injectActivityDetailTvActivity(activityDetailTvFragment);
  }

  @Override
  public void inject(SummaryTvFragment summaryTvFragment) {
    injectSummaryTvFragment(summaryTvFragment);
  }

  @Override
  public void inject(WaitingOnGoingTvFragment waitingOnGoingTvFragment) {
    injectWaitingOnGoingTvFragment(waitingOnGoingTvFragment);
  }

  /**
   * The TV screens from here to the splash and room overloads follow the same path as the
   * fragments above: one factory set and nothing else.
   */
  @Override
  public void inject(HomeTvActivity activity) {
    injectHomeTvActivity(activity);
  }

  @Override
  public void inject(LoginTvActivity activity) {
    injectLoginTvActivity(activity);
  }

  @Override
  public void inject(SelectStudioTvActivity activity) {
    injectSelectStudioTvActivity(activity);
  }

  @Override
  public void inject(SplashTvActivity activity) {
    injectSplashTvActivity(activity);
  }

  @Override
  public void inject(SelectRoomTvActivity activity) {
    injectSelectRoomTvActivity(activity);
  }

  /**
   * The mobile screens start here; their injection is the same single factory set, and only the
   * view models the factory can build differ.
   */
  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(SignUpActivity activity) {
    injectSignUpActivity(activity);
  }

  @Override
  public void inject(ForgotPasswordActivity activity) {
    injectForgotPasswordActivity(activity);
  }

  @Override
  public void inject(SelectStudioActivity activity) {
    injectSelectStudioActivity(activity);
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void inject(EnterDetailActivity activity) {
    injectEnterDetailActivity(activity);
  }

  @Override
  public void inject(ScheduleListActivity activity) {
    injectScheduleListActivity(activity);
  }

  @Override
  public void inject(ScheduleDetailActivity activity) {
    injectScheduleDetailActivity(activity);
  }

  @Override
  public void inject(WaitingOngoingActivity activity) {
    injectWaitingOngoingActivity(activity);
  }

  /**
   * The two streaming fragments get a factory of their own, separate from the one given to the
   * WaitingOngoingActivity that hosts screens of the same package.
   */
  @Override
  public void inject(MyStreamingViewFragment myStreamingViewFragment) {
    injectMyStreamingViewFragment(myStreamingViewFragment);
  }

  @Override
  public void inject(CoachStreamingViewFragment coachStreamingViewFragment) {
    injectCoachStreamingViewFragment(coachStreamingViewFragment);
  }

  @Override
  public void inject(SettingActivity activity) {
    injectSettingActivity(activity);
  }

  @Override
  public void inject(RoomActivity roomActivity) {
    injectRoomActivity(roomActivity);
  }

  @Override
  public void inject(ActivitySummaryActivity activity) {
    injectActivitySummaryActivity(activity);
  }

  @Override
  public void inject(OnDemandActivity onDemandActivity) {
    injectOnDemandActivity(onDemandActivity);
  }

  @Override
  public void inject(UserListActivity activity) {
    injectUserListActivity(activity);
  }

  @Override
  public void inject(AddUserActivity activity) {
    injectAddUserActivity(activity);
  }

  @Override
  public void inject(IntegrationActivity activity) {
    injectIntegrationActivity(activity);
  }

  @Override
  public void inject(ActivateTvActivity activity) {
    injectActivateTvActivity(activity);
  }

  /**
   * Dialog fragments are injected in the same way as activities: the caller must call this before
   * the fragment asks its factory for a view model.
   */
  @Override
  public void inject(MbConfigurationDialogFragment fragment) {
    injectMbConfigurationDialogFragment(fragment);
  }

  @Override
  public void inject(MtConfigurationDialogFragment fragment) {
    injectMtConfigurationDialogFragment(fragment);
  }

  /**
   * Each private helper sets exactly one member, the view model factory, through the matching
   * MembersInjector and returns the same instance; the public inject overloads ignore that return
   * value.
   */
  private DashboardTvFragment injectDashboardTvFragment(DashboardTvFragment instance) {
    // The factory is made at this moment, so the map it holds reflects the provider fields as
    // initialize left them.
    DashboardTvFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private ActivityDetailTvActivity injectActivityDetailTvActivity(
      ActivityDetailTvActivity instance) {
    ActivityDetailTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SummaryTvFragment injectSummaryTvFragment(SummaryTvFragment instance) {
    SummaryTvFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private WaitingOnGoingTvFragment injectWaitingOnGoingTvFragment(WaitingOnGoingTvFragment instance
      ) {
    WaitingOnGoingTvFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private HomeTvActivity injectHomeTvActivity(HomeTvActivity instance) {
    HomeTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private LoginTvActivity injectLoginTvActivity(LoginTvActivity instance) {
    LoginTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SelectStudioTvActivity injectSelectStudioTvActivity(SelectStudioTvActivity instance) {
    SelectStudioTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SplashTvActivity injectSplashTvActivity(SplashTvActivity instance) {
    SplashTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SelectRoomTvActivity injectSelectRoomTvActivity(SelectRoomTvActivity instance) {
    SelectRoomTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
    SignUpActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
    ForgotPasswordActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SelectStudioActivity injectSelectStudioActivity(SelectStudioActivity instance) {
    SelectStudioActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private EnterDetailActivity injectEnterDetailActivity(EnterDetailActivity instance) {
    EnterDetailActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private ScheduleListActivity injectScheduleListActivity(ScheduleListActivity instance) {
    ScheduleListActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private ScheduleDetailActivity injectScheduleDetailActivity(ScheduleDetailActivity instance) {
    ScheduleDetailActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private WaitingOngoingActivity injectWaitingOngoingActivity(WaitingOngoingActivity instance) {
    WaitingOngoingActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  /**
   * Like every helper, this one calls getViewModelProviderFactory anew, so the fragment's factory
   * is a different object from its activity's.
   */
  private MyStreamingViewFragment injectMyStreamingViewFragment(MyStreamingViewFragment instance) {
    MyStreamingViewFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private CoachStreamingViewFragment injectCoachStreamingViewFragment(
      CoachStreamingViewFragment instance) {
    CoachStreamingViewFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private SettingActivity injectSettingActivity(SettingActivity instance) {
    SettingActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private RoomActivity injectRoomActivity(RoomActivity instance) {
    RoomActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  /**
   * Same single-member injection; the summary view model it can build shares the activity
   * repository provider with the schedule and on-demand entries.
   */
  private ActivitySummaryActivity injectActivitySummaryActivity(ActivitySummaryActivity instance) {
    ActivitySummaryActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private OnDemandActivity injectOnDemandActivity(OnDemandActivity instance) {
    OnDemandActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private UserListActivity injectUserListActivity(UserListActivity instance) {
    UserListActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private AddUserActivity injectAddUserActivity(AddUserActivity instance) {
    AddUserActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  /**
   * The factory given here can build the integration view model, the only consumer of the
   * integration repository provider.
   */
  private IntegrationActivity injectIntegrationActivity(IntegrationActivity instance) {
    IntegrationActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private ActivateTvActivity injectActivateTvActivity(ActivateTvActivity instance) {
    ActivateTvActivity_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  /**
   * The configuration dialog fragments receive a factory covering every mapped view model class,
   * not only the integration one.
   */
  private MbConfigurationDialogFragment injectMbConfigurationDialogFragment(
      MbConfigurationDialogFragment instance) {
    MbConfigurationDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  private MtConfigurationDialogFragment injectMtConfigurationDialogFragment(
      MtConfigurationDialogFragment instance) {
    // Last of the helpers; like the others, it leaves every member of the fragment except its view
    // model factory untouched.
    MtConfigurationDialogFragment_MembersInjector.injectViewModelFactory(instance, getViewModelProviderFactory());
    return instance;
  }

  /**
   * Collects the modules before the component exists; build checks what is required and supplies
   * the default, so the constructor always receives two non-null modules.
   */
  public static final class Builder {
    /**
     * Stays null until set or until build replaces a missing value with a new ViewModelModule.
     */
    private ViewModelModule viewModelModule;

    /**
     * Required: build refuses to continue while this is still null.
     */
    private AppModule appModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null argument here with a NullPointerException, so a null fails at
     * the call site instead of later in build.
     */
    public Builder viewModelModule(ViewModelModule viewModelModule) {
      this.viewModelModule = Preconditions.checkNotNull(viewModelModule);
      return this;
    }

    /**
     * Same null check as viewModelModule; calling it twice keeps only the last module passed.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Can be called more than once; each call makes a separate component, and all of them share
     * the same module objects.
     */
    public AppComponent build() {
      // Throws IllegalStateException naming AppModule when appModule was never set, because every
      // repository provider is created from it.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // The only optional input: a missing ViewModelModule is made with its no-argument
      // constructor.
      if (viewModelModule == null) {
        this.viewModelModule = new ViewModelModule();
      }
      // Hands both modules to the private constructor, which stores the view model module and runs
      // initialize before returning.
      return new DaggerAppComponent(appModule, viewModelModule);
    }
  }
}
