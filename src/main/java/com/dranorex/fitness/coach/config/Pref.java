/*
 * Static helpers over the preferences file named by Db.Name.APP_SPECIFIC. Strings and ints are
 * Gson-encoded too, and every read parses back to the requested type. The file is looked up
 * through BaseApplication.appContext on each call, so none of these may run before the
 * Application's onCreate.
 */
package com.dranorex.fitness.coach.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranorex.fitness.coach.BaseApplication;
import com.dranorex.fitness.coach.data.db.Db;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Key-value store of the app settings: each value is kept as JSON in one shared-preferences file.
 */
public final class Pref {

    private static final Gson GSON = new Gson();

    private Pref() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences(Db.Name.APP_SPECIFIC, Context.MODE_PRIVATE);
    }

    public static void save(String key, Object value) {
        // apply() writes in the background and returns at once, whereas saveWithSync uses commit()
        // to block and report success.
        prefs().edit().putString(key, GSON.toJson(value)).apply();
    }

    public static boolean saveWithSync(String key, Object value) {
        return prefs().edit().putString(key, GSON.toJson(value)).commit();
    }

    public static <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        // A missing key gives null instead of reaching the parser.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static Object getObject(String key, Type type) {
        String json = prefs().getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static String getString(String key, String defaultValue) {
        String value = getObject(key, String.class);
        // save() stores a string JSON-quoted, for example abc as "abc", and Gson strips the quotes
        // again here.
        return value == null ? defaultValue : value;
    }

    public static int getInt(String key, int defaultValue) {
        Integer value = getObject(key, Integer.class);
        // An absent key returns defaultValue, so getInt(k, 3) on an empty file returns 3.
        return value == null ? defaultValue : value;
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void removeAll() {
        // commit() blocks until the cleared file is written, so callers continue only after every
        // key is gone.
        prefs().edit().clear().commit();
    }
}
