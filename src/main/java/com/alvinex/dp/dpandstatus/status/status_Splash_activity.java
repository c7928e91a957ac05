/*
 * Shows a splash screen while an interstitial ad loads, then moves to the start screen. onCreate
 * initialises the ads SDK, starts the interstitial request and launches a background thread. The
 * thread waits 5 s with a network connection or 1 s without one, then posts to the UI thread.
 * There the ad is shown if it has loaded, and the start screen opens either at once or when the ad
 * is closed. Pressing Back ends the process.
 */
package com.alvinex.dp.dpandstatus.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

public class status_Splash_activity extends Activity {

    /**
     * Created and set loading in onCreate, then read by the runnable on the UI thread once the
     * delay ends.
     */
    private InterstitialAd interstitialAd;

    AdRequest adRequest ;


    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA pixel format for this window.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }


    @Override
    public void onBackPressed()
    {
        finish();
        // Ends the whole process, not just this activity, so the delay thread and any pending ad
        // stop with it.
        System.exit(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics densityDisplayMetrics = getResources().getDisplayMetrics();
        // Same density rule as the other screens: at most 2 gives full screen, and higher
        // densities get a black status bar on Lollipop or newer.
        if (densityDisplayMetrics.density <= 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
 
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blackColor));

        }

        setContentView(R.layout.status_splash_layout);

        MobileAds.initialize(this, getString(R.string.app_id));

        interstitialAd = new InterstitialAd(this);
        // liveAdsMode 0 selects the test interstitial unit; any other value selects the live one.
        if (statusAppUtils.liveAdsMode == 0) {
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_test));
        }else {
            interstitialAd.setAdUnitId(getResources().getString(R.string.SplashIN));
        }

        adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);


        new SplashDelayThread().start();


    }


    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Waits before showing the interstitial or opening the start screen,
     * longer when a network connection is available.
     */
    class SplashDelayThread extends Thread
    {
        @Override
        public void run()
        {

            try
            {
                // With a connection, the interstitial gets 5000 ms to load before the isLoaded
                // check; offline, the wait is 1000 ms.
                if (isNetworkAvailable()){
                    Thread.sleep(5000);
                }else {
                    Thread.sleep(1000);
                }
            }
            catch(InterruptedException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Placed in finally so the screen moves on even if the sleep is interrupted. View
                // and activity calls are posted to the main thread.
                runOnUiThread(new NavigateRunnable());


            }
        }


        /**
         * Shows the interstitial if it is ready, otherwise opens the start screen.
         */
        class NavigateRunnable implements Runnable
        {


            @Override
            public void run()
            {

                // An ad that has not loaded by the end of the wait is skipped and the start screen
                // opens directly.
                if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                } else {
                        // Finishing removes the splash, so Back from the start screen does not
                        // return here.
                        finish();
                    startActivity(new Intent(status_Splash_activity.this, status_start_activity.class));
                }
                // Set in the same UI-thread task as show(); the close event arrives later, and
                // this listener then performs the same navigation as the else branch.
                interstitialAd.setAdListener(new AdDismissListener());

            }

            class AdDismissListener extends AdListener {
                @Override
                public void onAdClosed() {
                	finish();
                    startActivity(new Intent(status_Splash_activity.this, status_start_activity.class));
                }
            }
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

}
