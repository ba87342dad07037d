/*
 * Sets up process-wide state when the app starts. It stores the shared context, applies the
 * night-mode default from Config.getAppTheme(), initialises ViewPump, creates the notification
 * channel, and finally builds the Dagger component that screens reach through getAppComponent().
 */
package com.dranorex.fitness.coach;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.dranorex.fitness.coach.config.Config;
import com.dranorex.fitness.coach.di.application.AppComponent;
import com.dranorex.fitness.coach.di.application.AppModule;
import com.dranorex.fitness.coach.di.application.DaggerAppComponent;
import com.dranorex.fitness.coach.fcm.MyFirebaseMessagingService;

import io.github.inflationx.viewpump.ViewPump;

/**
 * Builds the Dagger graph once per process; Config and Pref read appContext, so it is set first.
 */
public class BaseApplication extends Application {

    /**
     * Both statics are assigned only in onCreate and stay null until the Application has been
     * created.
     */
    public static AppComponent appComponent;
    public static Context appContext;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        AppCompatDelegate.setDefaultNightMode(Config.getAppTheme());
        ViewPump.init(ViewPump.builder().build());
        MyFirebaseMessagingService.Companion.createNotificationChannel(this);
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }
}
