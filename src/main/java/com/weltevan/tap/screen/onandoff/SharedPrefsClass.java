/*
 * Persists app settings as key–value pairs in a single private SharedPreferences file, and holds
 * ad and analytics string constants. Each setter opens the file from the given context, writes one
 * key and commits; each getter reads one key with a fixed default. Both skip the file when the
 * context is null, and the getters then return their own fallback, which for some keys differs
 * from the stored default. Several getters accept only an Activity while their setters take any
 * Context. The static ad fields near the end are never read from or written to the file.
 */
package com.weltevan.tap.screen.onandoff;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsClass {

    /**
     * Name of the one preferences file every accessor shares; renaming it leaves earlier saved
     * values behind in the old file.
     */
    private static final String APP_PREFS = "DoubleTap_ScreenLock_Appz";
    /**
     * Keys inside that file; changing a key string makes existing installs read the default until
     * the key is written again.
     */
    private static final String DISPLAY_NOTIFICATION = "DISPLAY_NOTIFICATION";
    private static final String IS_TAP_SERVICE_ENABLED = "IS_TAP_SERVICE_ENABLED";
    private static final String IS_UNLOCK_SERVICE_ENABLED = "IS_UNLOCK_SERVICE_ENABLED";
    private static final String IS_APP_RATED = "IS_APP_RATED";
    private static final String IS_APP_RATED_COUNT = "IS_APP_RATED_COUNT";
    private static final String IS_ACTION_SHOWN = "IS_ACTION_SHOWN";
    private static final String IS_APP_FIRST_LAUNCH = "IS_APP_FIRST_LAUNCH";
    private static final String IS_IN_APP_SETTINGS_SHOWN_AUTO_START = "IS_IN_APP_SETTINGS_SHOWN_AUTO_START";
    private static final String APPID = "APPID";
    private static final String STARTAPPID = "STARTAPPID";
    private static final String ADTYPE = "ADTYPE";
    private static final String BANNER = "BANNER";
    private static final String INTESTRIAL = "INTESTRIAL";
    private static final String STATUS_WARNING_DIALOG = "STATUS_WARNING_DIALOG";

    /**
     * commit saves synchronously on the calling thread and returns a success flag that is
     * discarded here. A null context makes the call do nothing.
     */
    public static void setAppRateStatus(Context activity, boolean is_rated) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(IS_APP_RATED, is_rated);
            localEditor.commit();
        }
    }

    /**
     * Returns false both when nothing was stored and when the activity is null.
     */
    public static boolean getAppRateStatus(Activity activity) {
        boolean is_Rated = false;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            is_Rated = preferences.getBoolean(IS_APP_RATED, false);
        }
        return is_Rated;
    }

    /**
     * Stores the count as given, with no range check, so negative values are kept.
     */
    public static void setAppRateCount(Context activity, int count) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putInt(IS_APP_RATED_COUNT, count);
            localEditor.commit();
        }
    }

    /**
     * Returns 0 for a missing key or a null activity.
     */
    public static int getAppRateCount(Activity activity) {
        int count = 0;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            count = preferences.getInt(IS_APP_RATED_COUNT, 0);
        }
        return count;
    }

    /**
     * The crash handler in the application class sets this flag and the unlock flag to false
     * before the process exits.
     */
    public static void setTapServiceLockStatus(Context activity, boolean service_status) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(IS_TAP_SERVICE_ENABLED, service_status);
            localEditor.commit();
        }
    }

    /**
     * Accepts any Context, so a service can read it too; returns false when unset or when the
     * context is null.
     */
    public static boolean getTapServiceLockStatus(Context activity) {
        boolean service_status = false;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            service_status = preferences.getBoolean(IS_TAP_SERVICE_ENABLED, false);
        }
        return service_status;
    }

    /**
     * Same pattern as the lock flag under its own key; the crash handler clears it as well.
     */
    public static void setTapServiceUnLockStatus(Context activity, boolean service_status) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(IS_UNLOCK_SERVICE_ENABLED, service_status);
            localEditor.commit();
        }
    }

    /**
     * Returns false when unset or when the context is null.
     */
    public static boolean getTapServiceUnLockStatus(Context activity) {
        boolean service_status = false;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            service_status = preferences.getBoolean(IS_UNLOCK_SERVICE_ENABLED, false);
        }
        return service_status;
    }

    /**
     * Ignores its argument, reads no key and always returns true.
     */
    public static boolean getTapHomeFromScreen(Context activity) {
        return true;
    }

    /**
     * Stores the long exactly as passed; no unit is enforced here.
     */
    public static void setActionShowed(Context activity, long time) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putLong(IS_ACTION_SHOWN, time);
            localEditor.commit();
        }
    }

    /**
     * Returns 0 when unset or when the context is null.
     */
    public static long getActionShowed(Context activity) {
        long action_milis = 0;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            action_milis = preferences.getLong(IS_ACTION_SHOWN, 0);
        }
        return action_milis;
    }

    /**
     * Until this is written, readers see true.
     */
    public static void setAppFirstTimeLaunched(Context activity, boolean is_first_launch) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(IS_APP_FIRST_LAUNCH, is_first_launch);
            localEditor.commit();
        }
    }

    /**
     * Defaults to true on both paths, so a fresh install and a null context both report a first
     * launch.
     */
    public static boolean getAppFirstTimeLaunched(Context activity) {
        boolean is_app_first_launch = true;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            is_app_first_launch = preferences.getBoolean(IS_APP_FIRST_LAUNCH, true);
        }
        return is_app_first_launch;
    }

    public static void setDisplayNotification(Context activity, boolean display_notification) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(DISPLAY_NOTIFICATION, display_notification);
            localEditor.commit();
        }
    }

    /**
     * True on both paths, so display is on until false is stored.
     */
    public static boolean getDisplayNotification(Context activity) {
        boolean display_notification = true;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            display_notification = preferences.getBoolean(DISPLAY_NOTIFICATION, true);
        }
        return display_notification;
    }

    public static void setStatusWarningDialog(Context activity, boolean show_warning) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(STATUS_WARNING_DIALOG, show_warning);
            localEditor.commit();
        }
    }

    /**
     * True on both paths until false is written under STATUS_WARNING_DIALOG.
     */
    public static boolean getStatusWarningDialog(Context activity) {
        boolean show_warning = true;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            show_warning = preferences.getBoolean(STATUS_WARNING_DIALOG, true);
        }
        return show_warning;
    }

    /**
     * Written under IS_IN_APP_SETTINGS_SHOWN_AUTO_START, which is read back by
     * getSttingsDialogShown.
     */
    public static void setSttingsDialogShown(Context activity, boolean is_shown) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putBoolean(IS_IN_APP_SETTINGS_SHOWN_AUTO_START, is_shown);
            localEditor.commit();
        }
    }

    /**
     * The fallbacks differ: a null context returns true, while a non-null context with no stored
     * value returns false.
     */
    public static boolean getSttingsDialogShown(Context activity) {
        boolean is_shown = true;
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            is_shown = preferences.getBoolean(IS_IN_APP_SETTINGS_SHOWN_AUTO_START, false);
        }
        return is_shown;
    }

    /**
     * Passing null to putString removes the key, after which getBannerAd returns its empty
     * default.
     */
    public static void setBannerAd(Context activity, String banner_id) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putString(BANNER, banner_id);
            localEditor.commit();
        }
    }

    /**
     * Returns an empty string when the key is unset or the activity is null; only an Activity is
     * accepted.
     */
    public static String getBannerAd(Activity activity) {
        String banner_id = "";
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            banner_id = preferences.getString(BANNER, "");
        }
        return banner_id;
    }

    public static void setIntestrialAd(Context activity, String interstitial_id) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putString(INTESTRIAL, interstitial_id);
            localEditor.commit();
        }
    }

    /**
     * Same fallbacks as getBannerAd: an empty string on both paths.
     */
    public static String getIntestrialAd(Activity activity) {
        String interstitial_id = "";
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            interstitial_id = preferences.getString(INTESTRIAL, "");
        }
        return interstitial_id;
    }

    public static void setAppId(Context activity, String app_id) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putString(APPID, app_id);
            localEditor.commit();
        }
    }

    /**
     * The stored default is "admob", but a null activity gives an empty string instead.
     */
    public static String getAppId(Activity activity) {
        String app_id = "";
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            app_id = preferences.getString(APPID, "admob");
        }
        return app_id;
    }

    public static void setAdsType(Context activity, String ad_type) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putString(ADTYPE, ad_type);
            localEditor.commit();
        }
    }

    /**
     * Same split as getAppId: "admob" for an unset key, an empty string for a null activity.
     */
    public static String getAdsType(Activity activity) {
        String ad_type = "";
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            ad_type = preferences.getString(ADTYPE, "admob");
        }
        return ad_type;
    }

    public static void setStartAppId(Context activity, String start_app_id) {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = preferences.edit();
            localEditor.putString(STARTAPPID, start_app_id);
            localEditor.commit();
        }
    }

    /**
     * Returns an empty string on both paths.
     */
    public static String getStartAppId(Activity activity) {
        String start_app_id = "";
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            start_app_id = preferences.getString(STARTAPPID, "");
        }
        return start_app_id;
    }

    /**
     * Public mutable statics. This class never copies them into or out of the preferences file, so
     * they return to these values whenever the class is loaded in a new process.
     */
    public static String AD_Banner = "YOUR_BANNER_AD_UNIT_ID";
    public static String AD_Intestirial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String AD_Appid = "YOUR_ADMOB_APP_ID";

    /**
     * Final, unlike AD_Intestirial, though it starts with the same value.
     */
    public static final String AD_Intestirial_service = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Starts at the same value that getAdsType uses as its stored default.
     */
    public static String AD_TYPE = "admob";
    public static String AD_start_app_Appid = "";

    /**
     * Holds "Ads"; nothing in this class reads it.
     */
    public static String KEY_ROOT_ADS = "Ads";

    /**
     * Event-name strings; renaming a constant keeps the recorded name, while changing a value
     * starts a new event name.
     */
    public static final String fire_base_event_banner_home_main = "banner_home_main";
    public static final String fire_base_event_banner_home_main_fail = "banner_home_main_fail";
    public static final String fire_base_event_banner_permisssions = "banner_permisssions";
    public static final String fire_base_event_banner_permisssions_fail = "banner_permisssions_fail";

    public static final String fire_base_event_banner_total_showed = "banner_total_showed";
    public static final String fire_base_event_banner_total_fail = "banner_total_fail";

    /**
     * Interstitial event values use the spelling "intestrial", matching the constant names.
     */
    public static final String fire_base_event_intestrial_home_main = "intestrial_home_main";
    public static final String fire_base_event_intestrial_home_main_fail = "intestrial_home_main_fail";
    public static final String fire_base_event_intestrial_permisssions = "intestrial_permisssions";
    public static final String fire_base_event_intestrial_permisssions_fail = "intestrial_permisssions_fail";
    public static final String fire_base_event_intestrial_home_uninstall_start = "intestrial_home_uninstall_start";
    public static final String fire_base_event_intestrial_home_uninstall_fail_start = "intestrial_home_uninstall_fail_start";
    public static final String fire_base_event_intestrial_home_uninstall_end = "intestrial_home_uninstall_end";
    public static final String fire_base_event_intestrial_home_uninstall_fail_end = "intestrial_home_uninstall_fail_end";

    /**
     * The constant name says tatal but the value says total, so trace events by value.
     */
    public static final String fire_base_event_intestrial_tatal_showed = "intestrial_total_showed";
    public static final String fire_base_event_intestrial_total_fail = "intestrial_total_fail";

    public static final String fire_base_event_ads_unknown = "ads_unknown";

    /**
     * Values in this group carry a startapp_ prefix, and word order in names and values does not
     * always match. For example, fire_base_event_banner_home_main_fail_start_App holds
     * startapp_banner_home_main_fail.
     */
    public static final String fire_base_event_banner_home_main_fail_start_App = "startapp_banner_home_main_fail";
    public static final String fire_base_event_banner_home_main_start_App = "startapp_banner_home_main";
    public static final String fire_base_event_banner_permisssions_startapp = "startapp_banner_permisssions";
    public static final String fire_base_event_banner_permisssions_fail_startapp = "startapp_banner_permisssions_fail";
    public static final String fire_base_event_banner_total_showed_startapp = "startapp_banner_total_showed";

    /**
     * The value is startapp_home_main, with no interstitial word, unlike the rest of its group.
     */
    public static final String fire_base_event_intestrial_home_main_startapp = "startapp_home_main";
    public static final String fire_base_event_intestrial_home_main_fail_startapp = "startapp_intestrial_home_main_fail";
    public static final String fire_base_event_intestrial_permisssions_startapp = "startapp_intestrial_permisssions";
    public static final String fire_base_event_intestrial_permisssions_fail_startapp = "startapp_intestrial_permisssions_fail";
    /**
     * Some names here omit permisssions while their values include it, for example
     * startapp_intestrial_permisssions_uninstall_start.
     */
    public static final String fire_base_event_intestrial_uninstall_start_startapp = "startapp_intestrial_permisssions_uninstall_start";
    public static final String fire_base_event_intestrial_permisssions_fail_uninstall_start_startapp = "startapp_intestrial_permisssions_fail_uninstall_start";
    public static final String fire_base_event_intestrial_uninstall_end_startapp = "startapp_intestrial_permisssions_uninstall_end";
    public static final String fire_base_event_intestrial_permisssions_fail_uninstall_end_startapp = "startapp_intestrial_permisssions_fail_uninstall_end";

    public static final String fire_base_event_intestrial_tatal_showed_startapp = "startapp_intestrial_total_showed";
    public static final String fire_base_event_intestrial_total_fail_startapp = "startapp_intestrial_total_fail";
    /**
     * Each of these two values equals its own constant name.
     */
    public static final String MAIN_SCRREN = "MAIN_SCRREN";
    public static final String PERMISSONS = "PERMISSONS";
}
