/*
 * Saves and reads five ad-related strings in the app's private SharedPreferences file, which is
 * named after the package. Each Save method opens an editor, writes one value under its key and
 * calls apply(), which updates the in-memory copy at once and writes to disk in the background.
 * Each Load method opens the same file, assigns it to the shared static field and returns the
 * stored string, or "" if nothing was saved. A Save and its Load match only through the key
 * constants, so changing a constant hides values saved under the old key.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    /**
     * Keys inside the preferences file; they are non-final, so reassigning one at runtime
     * redirects both the Save and the Load for that ad type.
     */
    public static String NATIVE_ADS = "livemotion_native";
    public static String BANNER_ADS = "livemotion_banner";
    public static String INTERSTITIAL_ADS = "livemotion_inter";
    public static String REWARDED_ADS = "livemotion_rewarded";
    public static String APP_OPEN_ADS = "livemotion_appopen";


    /**
     * Overwritten by every Load call and never read elsewhere in this class, so it only holds
     * whichever file handle was opened last.
     */
    public static SharedPreferences adDataPreferences;

    /**
     * A Load call in the same process sees the new value right after this returns, because apply()
     * updates memory before the disk write finishes.
     */
    public static void SaveNativePref(String Key_Val, Context context) {
        SharedPreferences.Editor adDataPrefsEditor = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).edit();
        adDataPrefsEditor.putString(NATIVE_ADS, Key_Val);
        adDataPrefsEditor.apply();
    }

    public static void SaveBannerPref(String Key_Val, Context context) {
        SharedPreferences.Editor adDataPrefsEditor = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).edit();
        adDataPrefsEditor.putString(BANNER_ADS, Key_Val);
        adDataPrefsEditor.apply();
    }

    public static void SaveInterstitialPref(String Key_Val, Context context) {
        SharedPreferences.Editor adDataPrefsEditor = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).edit();
        adDataPrefsEditor.putString(INTERSTITIAL_ADS, Key_Val);
        adDataPrefsEditor.apply();
    }

    public static void SaveRewardedPref(String Key_Val, Context context) {
        SharedPreferences.Editor adDataPrefsEditor = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).edit();
        adDataPrefsEditor.putString(REWARDED_ADS, Key_Val);
        adDataPrefsEditor.apply();
    }

    public static void SaveAppOpenPref(String Key_Val, Context context) {
        SharedPreferences.Editor adDataPrefsEditor = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).edit();
        adDataPrefsEditor.putString(APP_OPEN_ADS, Key_Val);
        adDataPrefsEditor.apply();
    }

    /**
     * Returns "" rather than null when the key is absent, so callers can test for an empty string
     * to mean "not saved".
     */
    public static String LoadNativeString(Context context) {
        adDataPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return adDataPreferences.getString(NATIVE_ADS, "");
    }

    public static String LoadBannerString(Context context) {
        adDataPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return adDataPreferences.getString(BANNER_ADS, "");
    }

    public static String LoadInterstitialString(Context context) {
        adDataPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return adDataPreferences.getString(INTERSTITIAL_ADS, "");
    }

    public static String LoadRewardedString(Context context) {
        adDataPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return adDataPreferences.getString(REWARDED_ADS, "");
    }

    public static String LoadAppOpenString(Context context) {
        adDataPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return adDataPreferences.getString(APP_OPEN_ADS, "");
    }
}
