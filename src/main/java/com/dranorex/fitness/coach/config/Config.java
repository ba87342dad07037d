/*
 * Wraps Pref storage for app settings and works out the active environment. The stored mode name
 * defaults to PRODUCTION and is written back on first read. It selects an AppMode whose fields
 * supply the API base URL, media server URL, database name and flags. Gym keys are prefixed with
 * the mode name, so each environment keeps its own values, while tooltips, theme, audio/video
 * settings and app constants are shared. clearAll wipes storage but keeps the mode, device id and
 * FCM token.
 */
package com.dranorex.fitness.coach.config;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.reflect.TypeToken;
import com.dranorex.fitness.coach.BuildConfig;
import com.dranorex.fitness.coach.data.entity.AppVersion;
import com.dranorex.fitness.coach.data.entity.Studio;
import com.dranorex.fitness.coach.ui.mobile.setting.AudioVideoSettings;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class Config {

    private Config() {
    }

    private static AppMode getDefaultAppMode() {
        return AppMode.PRODUCTION;
    }

    public static String getCurrentAppModeName() {
        final String defaultAppModeName = getDefaultAppMode().name();
        // Writing the default back means later reads find a stored value; an empty string is
        // treated the same as a missing one.
        String currentAppMode = Pref.getString("pref_current_app_mode", null);
        if (currentAppMode == null || currentAppMode.isEmpty()) {
            Pref.save("pref_current_app_mode", defaultAppModeName);
            currentAppMode = defaultAppModeName;
        }
        return currentAppMode;
    }

    public static boolean saveAppModeName(String saveAppModeName) {
        // ChangeEnvironmentUtil checks this boolean result before it restarts the app.
        return Pref.saveWithSync("pref_current_app_mode", saveAppModeName);
    }

    public static String getFcmToken() {
        return Pref.getString("pref_fcm_token", null);
    }

    public static void saveFcmToken(String fcmToken) {
        Pref.save("pref_fcm_token", fcmToken);
    }

    public static String getDeviceUniqueId() {
        return Pref.getString("pref_unique_id", null);
    }

    public static void saveDeviceUniqueId(String fcmToken) {
        Pref.save("pref_unique_id", fcmToken);
    }

    public static void saveAppConstant(AppVersion appVersion) {
        Pref.save("pref_app_constant", appVersion);
    }

    public static int getActivityWaitingBufferTime() {
        final int defaultBufferTime = 30;
        AppVersion appVersion = Pref.getObject("pref_app_constant", AppVersion.class);
        if (appVersion == null) return defaultBufferTime;
        // Minutes taken from the stored app constants, or 30 when none are saved or the field is
        // null.
        return appVersion.getWaiting_room_open_before_minutes() == null ? defaultBufferTime : appVersion.getWaiting_room_open_before_minutes();
    }

    public static boolean checkTooltipAvailable(String permissionId) {
        final Type type = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        @SuppressWarnings("unchecked") Map<String, Boolean> map = (HashMap<String, Boolean>) Pref.getObject("pref_tooltip", type);
        if (map == null)
            map = new HashMap<>();
        // A missing map, a missing key or a null value all mean the tooltip is still to be shown;
        // only an explicit false hides it.
        if (map.containsKey(permissionId)) {
            Boolean value = map.get(permissionId);
            return value == null || value;
        }
        return true;
    }

    public static void setTooltipRead(String permissionId) {
        final Type type = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        @SuppressWarnings("unchecked") Map<String, Boolean> map = (HashMap<String, Boolean>) Pref.getObject("pref_tooltip", type);
        if (map == null)
            map = new HashMap<>();
        // Reads, updates and rewrites the whole map, so marking two tooltips read keeps both
        // entries.
        map.put(permissionId, false);
        Pref.save("pref_tooltip", map);
    }

    public static void resetTooltip() {
        Pref.remove("pref_tooltip");
    }

    public static Studio getSelectedGym() {
        // Prefixing the key with the mode name, e.g. PRODUCTIONpref_selected_gym, gives each
        // environment its own gym.
        return Pref.getObject(getCurrentAppModeName() + "pref_selected_gym", Studio.class);
    }

    public static void saveSelectedGym(Studio currentGym) {
        Pref.save(getCurrentAppModeName() + "pref_selected_gym", currentGym);
    }

    public static int getGymCount() {
        return Pref.getInt(getCurrentAppModeName() + "pref_gym_count", 0);
    }

    public static void saveGymCount(int gymCount) {
        Pref.save(getCurrentAppModeName() + "pref_gym_count", gymCount);
    }

    public static void saveAudioVideoSettings(AudioVideoSettings audioVideoSettings) {
        Pref.save("pref_audio_video_settings", audioVideoSettings);
    }

    public static AudioVideoSettings getAudioVideoSettings() {
        AudioVideoSettings audioVideoSettings = Pref.getObject("pref_audio_video_settings", AudioVideoSettings.class);
        // Creates and saves defaults on first read so that later calls return the stored object.
        if (audioVideoSettings == null) {
            audioVideoSettings = new AudioVideoSettings();
            saveAudioVideoSettings(audioVideoSettings);
        }
        return audioVideoSettings;
    }

    public static Boolean saveAppTheme(final int nightMode) {
        return Pref.saveWithSync("pref_app_theme", nightMode);
    }

    public static int getAppTheme() {
        // Dark mode is the default when no theme has been saved.
        return Pref.getInt("pref_app_theme", AppCompatDelegate.MODE_NIGHT_YES);
    }

    public static AppMode getCurrentAppMode() {
        // valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
        return AppMode.valueOf(getCurrentAppModeName());
    }

    public static String getEnvironmentSpecificDb() {
        return getCurrentAppMode().appDataBaseName;
    }

    /**
     * The system property coach.api.url, when set, points the app at another server (README).
     */
    public static String getApiBaseUrl() {
        return System.getProperty("coach.api.url", getCurrentAppMode().baseUrl);
    }

    public static String getAntMediaServerUrl() {
        return getCurrentAppMode().antMediaServerUrl;
    }

    public static boolean getWaterMark() {
        return getCurrentAppMode().waterMark;
    }

    public static boolean isV2Enabled() {
        return getCurrentAppMode().isV2Enabled;
    }

    public static void clearAll() {
        // These values are read before removeAll; read afterwards, they would be gone and the mode
        // would fall back to PRODUCTION.
        final String appModeName = getCurrentAppModeName();
        final String deviceId = getDeviceUniqueId();
        final String fcmToken = getFcmToken();
        Pref.removeAll();
        saveAppModeName(appModeName);
        saveDeviceUniqueId(deviceId);
        saveFcmToken(fcmToken);
    }

    public enum AppMode {
        DEV(BuildConfig.BASE_API_URL_DEV, BuildConfig.ANT_MEDIA_SERVER_URL_DEV, BuildConfig.APP_DATABASE_NAME_DEV, true, false),
        STAGING(BuildConfig.BASE_API_URL_STAGING, BuildConfig.ANT_MEDIA_SERVER_URL_STAGING, BuildConfig.APP_DATABASE_NAME_STAGING, true, false),
        /**
         * Production has no watermark and takes its V2 flag from BuildConfig.DEBUG, which the
         * shown BuildConfig sets to false.
         */
        PRODUCTION(BuildConfig.BASE_API_URL_PRODUCTION, BuildConfig.ANT_MEDIA_SERVER_URL_PRODUCTION, BuildConfig.APP_DATABASE_NAME_PRODUCTION, false, BuildConfig.DEBUG);

        private final String baseUrl;
        private final String antMediaServerUrl;
        private final String appDataBaseName;
        private final boolean waterMark;
        private final boolean isV2Enabled;

        AppMode(String baseUrl, String antMediaServerUrl, String appDataBaseName, boolean waterMark, boolean isV2Enabled) {
            this.baseUrl = baseUrl;
            this.antMediaServerUrl = antMediaServerUrl;
            this.appDataBaseName = appDataBaseName;
            this.waterMark = waterMark;
            this.isV2Enabled = isV2Enabled;
        }
    }
}
