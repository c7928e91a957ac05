package com.alvinex.dp.dpandstatus.status.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alvinex.dp.dpandstatus.status.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Settings every screen reads (content server, ad modes and flags) and the shared helpers: network
 * check, rate and share, interstitial pacing, the delayed rate prompt and date arithmetic.
 */
public class statusAppUtils {
    /**
     * The content server. Not final, so tests can point it at their own server.
     */
    public static String baseUrl = "http://localhost:8080/";
    public static String dpListPath = "dp_list.json";
    public static String backgroundsPath = "backgrounds.json";
    public static String moreAppsPath = "more_apps.json";
    public static String updateCheckUrl = baseUrl + "update.json";

    /**
     * 0 selects the test ad units, any other value the live ones.
     */
    public static int adMode = 0;
    public static int liveAdsMode = 0;
    /**
     * 1 turns the feature on, any other value off.
     */
    public static int showBanner = 1;
    public static int showAds = 1;
    public static int nativeAdsEnabled = 1;

    private static final String PREF_RATED = "appRated";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.shareApp) + "\n\n"
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(intent);
    }

    public static boolean isAdEnabled(Context context) {
        return showAds == 1;
    }

    public static boolean shouldShowAd(Context context) {
        return countTap(context, "tapsAd");
    }

    public static boolean shouldShowCategoryAd(Context context) {
        return countTap(context, "tapsCategoryAd");
    }

    public static boolean shouldShowStatusAd(Context context) {
        return countTap(context, "tapsStatusAd");
    }

    public static boolean shouldShowInterstitial(Context context) {
        return countTap(context, "tapsInterstitial");
    }

    public static boolean canShowInterstitial(Context context) {
        return countTap(context, "tapsCanInterstitial");
    }

    /**
     * Counts every call under key, so the 3rd, 6th, 9th... tap answer true while ads are enabled.
     */
    private static boolean countTap(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int taps = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, taps).apply();
        return isAdEnabled(context) && taps % 3 == 0;
    }

    /**
     * True until the user has chosen "Rate" in the rate prompt.
     */
    public static boolean shouldRunDelayedAction(Activity activity) {
        return !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_RATED, false);
    }

    /**
     * Shows the rate prompt. "Rate" remembers the choice and opens the store page, "Later" only
     * closes it.
     */
    public static void runDelayedAction(final Activity activity) {
        new RateDialog.RateDialogBuilder(activity)
                .setTitle("Enjoying the app?")
                .setMessage("If you like it, please take a moment to rate it.")
                .setPositiveText(activity.getString(R.string.rate))
                .setNegativeText(activity.getString(R.string.later))
                .setPositiveColor("#3F51B5")
                .setNegativeColor("#9E9E9E")
                .setPositiveListener(() -> {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(PREF_RATED, true).apply();
                    rateApp(activity);
                })
                .setNegativeListener(() -> {
                })
                .setCancelable(true)
                .build();
    }

    /**
     * Adds days to date in calendar days, e.g. 3 days after 20201230 is 20210102.
     */
    public static Date addToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
