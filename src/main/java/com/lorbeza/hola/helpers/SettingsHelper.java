/*
 * Stores values as JSON strings in SharedPreferences and mirrors them in HolaApplication.cache, so
 * reads hit the cache first and parse stored JSON only on a miss. Writes and removals update both
 * places together. The sharedPreferences field is never assigned here, so it must be set before
 * any method runs or each call throws a NullPointerException.
 */
package com.lorbeza.hola.helpers;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorbeza.hola.HolaApplication;

import java.lang.reflect.Type;

public class SettingsHelper {

    public static SharedPreferences sharedPreferences;

    public static final String PREFERENCES = "prefs";

    /**
     * The cache is updated at once while apply() writes to disk in the background, so a
     * GetVariable right after still sees the new value.
     */
    public static void SetVariable(String name, Object value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(name, new Gson().toJson(value));
        prefsEditor.apply();

        HolaApplication.cache.put(name, value);
    }

    /**
     * Passing the Type lets Gson serialise generic values such as lists with their element type.
     */
    public static void SetVariable(String name, Object value, Type type) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(name, new Gson().toJson(value, type));
        prefsEditor.apply();

        HolaApplication.cache.put(name, value);
    }

    public static <T> T GetVariable(String name, Class<T> type) {
        if (HolaApplication.cache.containsKey(name)) {
            // Unchecked cast: if the cached object is not a T, the ClassCastException appears
            // where the caller assigns the result, not here.
            return (T) HolaApplication.cache.get(name);
        }
        // For a missing key Gson yields null, which is not cached, so later calls keep reading
        // preferences.
        String json = sharedPreferences.getString(name, "");
        Object ret = new Gson().fromJson(json, type);
        if (ret != null) {
            HolaApplication.cache.put(name, ret);
        }
        return (T) ret;
    }

    /**
     * Takes a Type so generic collections come back with their declared element types.
     */
    public static <T> T GetVariable(String name, Type type) {
        if (HolaApplication.cache.containsKey(name)) {
            return (T) HolaApplication.cache.get(name);
        }
        String json = sharedPreferences.getString(name, "");
        Object ret = new Gson().fromJson(json, type);
        if (ret != null) {
            HolaApplication.cache.put(name, ret);
        }
        return (T) ret;
    }

    public static void RemoveVariable(String name) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.remove(name);
        prefsEditor.apply();

        HolaApplication.cache.remove(name);
    }
}
