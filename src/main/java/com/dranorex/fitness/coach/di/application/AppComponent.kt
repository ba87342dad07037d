/*
 * Declares the application-wide Dagger graph, built from AppModule and ViewModelModule, and the
 * members-injection entry points for every mobile and TV screen that receives dependencies. Each
 * inject method fills the @Inject fields of the exact type it names, so a screen must call its own
 * overload on this component, usually before it touches those fields. Dagger matches by the
 * declared parameter type, so a new activity or fragment needs its own method here; passing a
 * subclass to a parent's method would fill only the parent's fields. Scoped providers in AppModule
 * share one instance across all these screens for the component's lifetime.
 */
package com.dranorex.fitness.coach.di.application

import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListActivity
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryActivity
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.CoachStreamingViewFragment
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.MyStreamingViewFragment
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationActivity
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MbConfigurationDialogFragment
import com.dranorex.fitness.coach.ui.mobile.integration.configure.MtConfigurationDialogFragment
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivity
import com.dranorex.fitness.coach.ui.mobile.room.RoomActivity
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvActivity
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpActivity
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import com.dranorex.fitness.coach.ui.mobile.user.UserListActivity
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserActivity
import com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity
import com.dranorex.fitness.coach.ui.tv.activity.summary.SummaryTvFragment
import com.dranorex.fitness.coach.ui.tv.activity.waitingongoing.WaitingOnGoingTvFragment
import com.dranorex.fitness.coach.ui.tv.home.HomeTvActivity
import com.dranorex.fitness.coach.ui.tv.home.dashboard.DashboardTvFragment
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity
import com.dranorex.fitness.coach.ui.tv.room.SelectRoomTvActivity
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import com.dranorex.fitness.coach.ui.tv.splash.SplashTvActivity
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AppModule::class,
        ViewModelModule::class
    ]
)

interface AppComponent {
    //Mobile
    fun inject(activity: EnterDetailActivity)
    fun inject(activity: OnDemandActivity)
    fun inject(activity: ScheduleDetailActivity)
    fun inject(activity: ScheduleListActivity)
    fun inject(activity: ActivitySummaryActivity)
    /**
     * Fragments get their own methods because injecting the host activity does not reach the
     * fields of the fragments it shows.
     */
    fun inject(fragment: CoachStreamingViewFragment)
    fun inject(fragment: MyStreamingViewFragment)
    fun inject(activity: WaitingOngoingActivity)
    fun inject(activity: HomeActivity)
    fun inject(activity: IntegrationActivity)
    /**
     * Dialog fragments are injected separately from the screen that opens them, for the same
     * reason.
     */
    fun inject(dialogFragment: MbConfigurationDialogFragment)
    fun inject(dialogFragment: MtConfigurationDialogFragment)
    fun inject(activity: LoginActivity)
    fun inject(activity: ForgotPasswordActivity)
    fun inject(activity: RoomActivity)
    fun inject(activity: SelectStudioActivity)
    fun inject(activity: SettingActivity)
    fun inject(activity: ActivateTvActivity)
    fun inject(activity: SignUpActivity)
    fun inject(activity: SplashActivity)
    fun inject(activity: UserListActivity)
    fun inject(activity: AddUserActivity)
    //TV
    fun inject(activity: ActivityDetailTvActivity)
    fun inject(fragment: SummaryTvFragment)
    fun inject(fragment: WaitingOnGoingTvFragment)
    fun inject(activity: HomeTvActivity)
    fun inject(fragment: DashboardTvFragment)
    fun inject(activity: LoginTvActivity)
    fun inject(activity: SelectRoomTvActivity)
    fun inject(activity: SelectStudioTvActivity)
    fun inject(activity: SplashTvActivity)
}
