/*
 * Shows the image whose file path arrives in the launching intent's "path" extra and lets the user
 * share it through an app chooser. onCreate sets up the window according to screen density, binds
 * the views and wires the share button. When enabled, it loads a native ad into a card, and it may
 * schedule a delayed app-wide action three seconds later. The current ad and the handler for that
 * delayed action are the shared state, and onDestroy releases both. Toolbar menu items lead to
 * rating, sharing or the homepage, and any other item closes the screen.
 */
package com.alvinex.dp.dpandstatus.status;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

import java.io.File;

public class status_SaveActivity_RQ extends AppCompatActivity {
    /**
     * Read once from the "path" extra in onCreate, then used both to decode the preview and to
     * build the shared file.
     */
    String filePath;
    Button shareButton;
    ImageView saveImageView;
    Bundle extras;
    /**
     * The native ad currently on screen. Each successful load replaces it, and onDestroy destroys
     * the last one.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Created only when the delayed action is scheduled, so it stays null otherwise; onDestroy
     * checks for that.
     */
    private Handler handler;


    /**
     * Builds an AdLoader whose unit id depends on liveAdsMode: 0 selects the test unit and any
     * other value the live one. Each loaded ad is rendered into the fl_adplaceholder card, and the
     * card is hidden if loading fails.
     */
    private void loadNativeAd(){

        AdLoader.Builder builder;


        if(statusAppUtils.liveAdsMode == 0){
            builder = new AdLoader.Builder(this, getResources().getString(R.string.APpNativeTest));
        }else {
            builder = new AdLoader.Builder(this, getResources().getString(R.string.APpNative));
        }
        final CardView cardView = findViewById(R.id.fl_adplaceholder);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A later load can deliver another ad, so the previous one is destroyed before its
                // reference is overwritten.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // Inflated without a parent; the card becomes its parent once its old content has
                // been removed.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateAdView(unifiedNativeAd, adView);
                cardView.removeAllViews();
                cardView.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // INVISIBLE hides the card but keeps its space in the layout.
                cardView.setVisibility(View.INVISIBLE);
            }

        }).build();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A density factor of at most 2 (for example 1.5 or 2.0) gets a title-less full-screen
        // window. Above 2, on Lollipop or newer, the status bar stays visible and is drawn in
        // colorPrimary.
        DisplayMetrics densityDisplayMetrics = getResources().getDisplayMetrics();
        if (densityDisplayMetrics.density <= 2) {
            // Window features must be requested before setContentView, which is why the window
            // setup comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }
        setContentView(R.layout.status_save_rq);
        this.saveImageView = findViewById(R.id.save_img_view);
        this.shareButton = findViewById(R.id.share);
        ImageView home = findViewById(R.id.home);

        this.extras = getIntent().getExtras();
        // Requires the intent to carry extras with a "path" string. decodeFile returns null when
        // the file can't be read or decoded, which leaves the image view empty.
        this.filePath = this.extras.getString("path");
        this.saveImageView.setImageBitmap(BitmapFactory.decodeFile(this.filePath));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Preview_Share);
        this.shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                File imageFile = new File(filePath);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + getResources().getString(R.string.shareApp) + "\n\n"
                        + "https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("image/*");
                // From API 22 up, the file is shared as a content Uri from the FileProvider
                // registered under this authority string; older versions pass a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(status_SaveActivity_RQ.this, "com.alvinex.dp.dpandstatus.status.provider", imageFile));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                }
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }

        });

        // Native ads load only when this flag is exactly 1.
        if (statusAppUtils.nativeAdsEnabled == 1) {
            loadNativeAd();
        }

        // onCreate already runs on the main thread, so this block runs at once. The Handler is
        // bound to the main looper, and the action runs 3000 ms later on the UI thread.
        if (statusAppUtils.shouldRunDelayedAction(this)) {
            runOnUiThread(() -> {
                handler = new Handler();

                handler.postDelayed(() -> {
                    statusAppUtils.runDelayedAction(status_SaveActivity_RQ.this);
                }, 3000);
            });
        }


    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_menu_save, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (handler != null) {
            // Removes a delayed action that has not run yet, so it cannot fire after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }



        super.onDestroy();
    }

    /**
     * Rate, share and home are handled and return true. Any other id, including the toolbar's up
     * arrow, finishes this screen and then falls through to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int itemId= item.getItemId();

        if (itemId == R.id.action_rate) {
            //Rate this App
            statusAppUtils.rateApp(status_SaveActivity_RQ.this);
            return true;

        } else if (itemId == R.id.action_share) {
            //Share this App
            statusAppUtils.shareApp(status_SaveActivity_RQ.this);
            return true;
        }else if (itemId == R.id.action_home) {
            //Go to Homepage
            Intent intent = new Intent(getApplicationContext(), status_Homepage_activity.class);
            // If the homepage is already in the task, CLEAR_TOP closes the activities above it,
            // this one included, and brings it to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }


        else { finish(); }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers each asset view of the ad layout with the ad view, fills it from the ad and hides
     * the assets the ad lacks. Registration and filling must come before setNativeAd.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets the ad does not provide.
        if (nativeAd.getBody() == null) {
            // A missing body, call-to-action, star rating or advertiser uses INVISIBLE and keeps
            // its space, while a missing icon uses GONE so its space collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
}
