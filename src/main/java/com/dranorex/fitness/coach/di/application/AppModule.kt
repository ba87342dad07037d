/*
 * Supplies the app's Room database, the two Retrofit clients, the remote API helpers and the
 * repositories to the Dagger graph. Every repository is built from the database plus one API
 * helper. Every API helper is built from both Retrofit clients, one with the default timeouts and
 * one with longer ones. The database is built once and cached in the module, guarded by a lock,
 * while helpers and repositories are unscoped, so each injection creates new ones. Providers call
 * one another directly instead of through Dagger, which ties them to this module instance.
 */
package com.dranorex.fitness.coach.di.application

import android.app.Application
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.GsonBuilder
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.BaseApiHelperImpl
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.remote.home.HomeApiHelper
import com.dranorex.fitness.coach.data.remote.home.HomeApiHelperImpl
import com.dranorex.fitness.coach.data.remote.integration.IntegrationApiHelper
import com.dranorex.fitness.coach.data.remote.integration.IntegrationApiHelperImpl
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelperImpl
import com.dranorex.fitness.coach.data.remote.user.UserApiHelper
import com.dranorex.fitness.coach.data.remote.user.UserApiHelperImpl
import com.dranorex.fitness.coach.data.retrofit.RetrofitUtils
import com.dranorex.fitness.coach.repository.BaseRepository
import com.dranorex.fitness.coach.repository.BaseRepositoryImpl
import com.dranorex.fitness.coach.repository.home.ActivityRepository
import com.dranorex.fitness.coach.repository.home.ActivityRepositoryImpl
import com.dranorex.fitness.coach.repository.integration.IntegrationRepository
import com.dranorex.fitness.coach.repository.integration.IntegrationRepositoryImpl
import com.dranorex.fitness.coach.repository.login.LoginRepository
import com.dranorex.fitness.coach.repository.login.LoginRepositoryImpl
import com.dranorex.fitness.coach.repository.room.RoomRepository
import com.dranorex.fitness.coach.repository.room.RoomRepositoryImpl
import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository
import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepositoryImpl
import com.dranorex.fitness.coach.repository.setting.SettingRepository
import com.dranorex.fitness.coach.repository.setting.SettingRepositoryImpl
import com.dranorex.fitness.coach.repository.user.UserRepository
import com.dranorex.fitness.coach.repository.user.UserRepositoryImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Constructed by hand with the Application, which Room needs as its context; the same module
 * instance must back the component for the database cache to be shared.
 */
@Module
class AppModule(var mApplication: Application) {
    private var appDatabase: AppDatabase? = null

    @Provides
    @Singleton
    @Synchronized
    fun getDatabase(): AppDatabase {
        appDatabase?.let { return it }
        // Version 1 is upgraded by MIGRATION_1_2, and any upgrade with no registered path drops
        // and recreates the tables, losing stored data. Multi-instance invalidation tells other
        // processes that open the same file about table changes.
        return Room.databaseBuilder(
            mApplication,
            AppDatabase::class.java,
            Config.getEnvironmentSpecificDb()
        )
            .fallbackToDestructiveMigration()
            .enableMultiInstanceInvalidation()
            .addMigrations(MIGRATION_1_2)
            .build()
            .also { appDatabase = it }
    }

    /**
     * Initialised when the module is constructed, before any call to getDatabase can read it.
     */
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            if (database.version == 1) {
                // Adds a nullable TEXT column gymsAdded to user_data, so existing rows read it as
                // null.
                database.execSQL("ALTER TABLE 'user_data' ADD COLUMN 'gymsAdded' TEXT DEFAULT NULL")
            }
        }
    }


    //*** Retrofit ***
    @Provides
    @Singleton
    fun getRetrofit(): Retrofit {
        // Lenient parsing accepts JSON that strict Gson would reject, such as unquoted names.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(Config.getApiBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(RetrofitUtils.httpClient(setToken = true, increasedTimeOut = false).build())
            .build()
    }

    /**
     * Same base URL and Gson setup as getRetrofit, differing only in asking RetrofitUtils for the
     * increased timeout.
     */
    @Provides
    @Singleton
    fun getIncreasedTimeOutRetrofit(): Retrofit {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(Config.getApiBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(RetrofitUtils.httpClient(setToken = true, increasedTimeOut = true).build())
            .build()
    }

    //*** Api Helper ***

    @Provides
    fun getBaseApiHelper(): BaseApiHelperImpl = BaseApiHelperImpl(getRetrofit(), getIncreasedTimeOutRetrofit())

    /**
     * Unscoped, so each request builds a new helper with newly built default and increased-timeout
     * Retrofit clients.
     */
    @Provides
    fun getLoginApiHelper(): LoginApiHelper = LoginApiHelperImpl(getRetrofit(), getIncreasedTimeOutRetrofit())

    @Provides
    fun getHomeApiHelper(): HomeApiHelper = HomeApiHelperImpl(getRetrofit(), getIncreasedTimeOutRetrofit())

    @Provides
    fun getUserApiHelper(): UserApiHelper = UserApiHelperImpl(getRetrofit(), getIncreasedTimeOutRetrofit())

    @Provides
    fun getIntegrationApiHelper(): IntegrationApiHelper = IntegrationApiHelperImpl(getRetrofit(), getIncreasedTimeOutRetrofit())

    //*** Repository ***
    @Provides
    fun getBaseRepository(): BaseRepository =
        BaseRepositoryImpl(getDatabase(), getBaseApiHelper())

    /**
     * Each repository gets the one cached database and a new API helper.
     */
    @Provides
    fun getActivityRepository(): ActivityRepository =
        ActivityRepositoryImpl(getDatabase(), getHomeApiHelper())

    @Provides
    fun getLoginRepository(): LoginRepository =
        LoginRepositoryImpl(getDatabase(), getLoginApiHelper())

    /**
     * The studio selection repository uses the login API helper rather than a helper of its own.
     */
    @Provides
    fun getStudioCodeRepository(): SelectStudioRepository =
        SelectStudioRepositoryImpl(getDatabase(), getLoginApiHelper())

    @Provides
    fun getRoomRepository(): RoomRepository =
        RoomRepositoryImpl(getDatabase(), getHomeApiHelper())

    @Provides
    fun getSettingRepository(): SettingRepository =
        SettingRepositoryImpl(getDatabase(), getLoginApiHelper())

    @Provides
    fun getUserRepository(): UserRepository =
        UserRepositoryImpl(getDatabase(), getUserApiHelper())


    @Provides
    fun getIntegrationRepository(): IntegrationRepository =
        IntegrationRepositoryImpl(getDatabase(), getIntegrationApiHelper())
}
