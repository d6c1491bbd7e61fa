/*
 * Stores the user's language choice as an int in private shared preferences, turns it into a
 * Locale and applies that locale to app resources. wrapContext returns a new context built with
 * the saved locale, while applyChange rewrites the existing resources in place. sDefaultLocale
 * holds the system locale: wrapContext records it first and onConfigurationChanged keeps it
 * current. The follow-system choice resolves to that field, so it stays null until one of those
 * two methods has run.
 */
package com.yf.language.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {

    private static final String LANGUAGE_TYPE = "language_type";
    /**
     * Null until wrapContext or onConfigurationChanged sets it;
     * getLanguageLocale(TYPE_FOLLOW_SYSTEM) returns it unchanged.
     */
    public static Locale sDefaultLocale;
    private static final String DB_NAME = "smartpaw_preferences";
    public static final String ZH_HK = "zh-HK/";
    public static final String EN_US = "en-US/";
    public static final int TYPE_SIMPLIFIED_CHINESE = 0;
    public static final int TYPE_TRADITIONAL_CHINESE = 1;
    public static final int TYPE_ENGLISH = 2;
    public static final int TYPE_FOLLOW_SYSTEM = 3;

    public static int getLanguageType(Context context) {
        return getLanguageTypeInFile(context);
    }

    /**
     * Reduces any stored type to one of the three explicit choices for display. Values up to
     * TYPE_ENGLISH come back unchanged; others are resolved through the locale, so zh-TW gives
     * traditional, zh-CN gives simplified and fr gives English.
     */
    public static int getLanguageTypeToLabel(Context context) {
        int type = getLanguageTypeInFile(context);
        if (type <= TYPE_ENGLISH){
            return type;
        }
        Locale locale = getLanguageLocale(type);
        if (locale.getLanguage().equals("en")){
            return TYPE_ENGLISH;
        }else if (locale.getLanguage().equals("zh")){
            if (locale.getCountry().equals("HK") || locale.getCountry().equals("TW")){
                return TYPE_TRADITIONAL_CHINESE;
            }else {
              return TYPE_SIMPLIFIED_CHINESE;
            }
        }else {
            return TYPE_ENGLISH;
        }
    }

    public static boolean saveLanguageType(Context context, int type) {
        boolean res = saveLanguageTypeInFile(context, type);
        return res;
    }

    /**
     * Locale("zh", "HK") gives "zh-HK"; Locale.ENGLISH has no country and gives "en".
     */
    public static String getLanguageTag(Locale locale) {
        String localeTags = TextUtils.isEmpty(locale.getCountry())
                ? (locale.getLanguage())
                : (locale.getLanguage() + "-" + locale.getCountry());
        return localeTags;
    }

    public static Locale getLanguageLocale(int type) {
        Locale language;
        switch (type) {
            case TYPE_SIMPLIFIED_CHINESE: {
                language = Locale.SIMPLIFIED_CHINESE;
                break;
            }
            case TYPE_TRADITIONAL_CHINESE: {
                language = new Locale("zh", "HK");
                break;
            }
            case TYPE_ENGLISH: {
                language = Locale.ENGLISH;
                break;
            }
            case TYPE_FOLLOW_SYSTEM: {
                language = sDefaultLocale;
                break;
            }
            // Any value outside 0 to 3 falls back to the current process default locale.
            default:
                language = Locale.getDefault();
        }
        return language;
    }

    public static Context wrapContext(Context context) {
        Log.i("LanguageUtil", "wrapContext");
        // Taken before the saved locale is made the default below, so it still holds the system
        // locale.
        if (sDefaultLocale == null){
            sDefaultLocale =  Locale.getDefault();
        }
        Resources resources = context.getResources();
        Locale locale = getLanguageLocale(getLanguageType(context));
        Configuration configuration = resources.getConfiguration();
        // From API 24 the single-entry locale list also becomes the process default, so
        // Locale.getDefault follows the chosen language; older versions set only the configuration
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        // Only the returned context carries the locale, so callers must use it rather than the one
        // passed in.
        return context.createConfigurationContext(configuration);
    }

    /**
     * Changes the resources of an already created context in place, whereas wrapContext serves
     * contexts still being built.
     */
    public static void applyChange(Context context) {
        Log.i("LanguageUtil", "applyChange");
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLanguageLocale(getLanguageType(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Records the new first system locale and returns true only when it differs from the recorded
     * one, which tells the caller the follow-system language changed.
     */
    public static boolean onConfigurationChanged(Configuration newConfig){
        Log.i("LanguageUtil", "onConfigurationChanged");
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = newConfig.getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (!locale.equals(sDefaultLocale)){
            sDefaultLocale = locale;
            return true;
        }else {
            return false;
        }
    }


    /**
     * commit writes synchronously and returns whether the write succeeded; a null context saves
     * nothing and returns false.
     */
    public static boolean saveLanguageTypeInFile(Context context, int type) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(LANGUAGE_TYPE, type);
            return editor.commit();
        }
        return false;
    }

    public static int getLanguageTypeInFile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // A type that was never saved reads as TYPE_FOLLOW_SYSTEM.
        return sharedPreferences.getInt(LANGUAGE_TYPE, TYPE_FOLLOW_SYSTEM);
    }

}
