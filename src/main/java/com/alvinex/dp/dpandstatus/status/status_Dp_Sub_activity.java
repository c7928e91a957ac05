/*
 * Shows one full-size picture named by the "keyCatName" extra and lets the user save it with
 * DownloadManager, then share the saved file. The picture comes from a local folder on external
 * storage if it was saved before; otherwise it is loaded from the server through Universal Image
 * Loader. Fields carry state between the steps: downloadId ties the enqueued download to its
 * completion broadcast, downloadedFilePath is the file the share button sends, and the buttons'
 * enabled state makes the user download before sharing. The completion receiver dismisses the
 * progress dialog, enables sharing, may show an interstitial ad, and then shakes the share button;
 * the banner ad follows the activity's resume, pause and destroy.
 */
package com.alvinex.dp.dpandstatus.status;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class status_Dp_Sub_activity extends AppCompatActivity {

    ImageView downloadButton,shareButton;
    ProgressDialog progressDialog;
    /**
     * Id returned by manager.enqueue. The receiver compares it with the broadcast's
     * EXTRA_DOWNLOAD_ID, so only a matching completion enables sharing.
     */
    private long downloadId;
    /**
     * Path of the saved picture, which share turns into a FileProvider uri. It is set when an
     * existing file is found, or just before the download is enqueued.
     */
    String downloadedFilePath;
    private AdView bannerAd;
    private FrameLayout adContainer;
    /**
     * Created again on each matching download completion that is allowed to show an interstitial.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        // Screens at density 2.0 or lower (for example 2.0 itself) run full screen without a title
        // bar. Denser screens keep the status bar and tint it instead.
        if (density <= 2.0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        setContentView(R.layout.status_dp_sub_layout);

        // The same name builds the local file path, the display URL and the download URL, so all
        // three refer to one picture.
        final String pictureName = getIntent().getStringExtra("keyCatName");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Preview_Share);
        ImageView imageView = findViewById(R.id.dpImage);
        downloadButton = findViewById(R.id.txtRandomDownload);
        shareButton = findViewById(R.id.txtRandomShare);


        File dir = Environment.getExternalStorageDirectory();
        // If the extra is missing, pictureName is null and the name concatenates to "null.png". The
        // folder here must match the download destination below, or a saved picture is never found
        // again.
        String path = dir.getAbsolutePath() + "/Picture Quotes Creator App 2020/" + pictureName + ".png";
        File file = new File(path);
        // An already saved picture is shown from disk without using the network; download is
        // disabled and share enabled because the file is already there.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            downloadedFilePath = file.getAbsolutePath();
            imageView.setImageBitmap(bitmap);
            downloadButton.setEnabled(false);
            downloadButton.setAlpha(0.5f);
            shareButton.setEnabled(true);
            shareButton.setAlpha(1f);
        } else {
            // Only a missing local file needs the network. With no connection the image view stays
            // empty and only a toast explains why.
            if (statusAppUtils.isNetworkAvailable(status_Dp_Sub_activity.this)) {
                final ProgressBar loadingBar = findViewById(R.id.imageSet);
                // Caching in memory and on disk means reopening the same picture does not fetch it
                // again; considerExifParams applies the image's EXIF orientation.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();

                ImageLoader imageLoader = ImageLoader.getInstance();
                // With name "dp_4" the URL is baseUrl + "dp/full/dp_4.png", the same URL the
                // download button enqueues, so the saved file matches what is shown.
                imageLoader.displayImage(statusAppUtils.baseUrl + "dp/full/" + pictureName + ".png", imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loadingBar.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        loadingBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        loadingBar.setVisibility(View.GONE);
                        // A picture shown from the network has nothing on disk yet, so share stays
                        // disabled until the receiver sees the download complete.
                        shareButton.setEnabled(false);
                        shareButton.setAlpha(0.5f);

                    }
                });
            } else {
                Toast.makeText(status_Dp_Sub_activity.this, "No internet connection!", Toast.LENGTH_LONG).show();
            }
        }


        // The banner loads only when showBanner is 1. Posting to the container runs loadBannerAd
        // after layout, when createAdSize can read the container's real width.
        if(statusAppUtils.showBanner == 1) {
            adContainer = findViewById(R.id.ad_view_container);
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }

        // This receives every DOWNLOAD_COMPLETE broadcast, not just this screen's. The receiver
        // unregisters itself on the first one it gets, or onDestroy unregisters it.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadButton.setOnClickListener(v -> {
            // The dialog cannot be cancelled by touch; it closes only in the receiver or in
            // onBackPressed.
            progressDialog = new ProgressDialog(status_Dp_Sub_activity.this);
            progressDialog.setMessage(getResources().getString(R.string.Downloading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            downloadButton.setEnabled(false);
            downloadButton.setAlpha(0.5f);

            String directPath = Environment.getExternalStorageDirectory() + "/Picture Quotes Creator App 2020/";
            File direct = new File(directPath);

            // mkdir creates only the last folder level, which is enough here because its parent is
            // the external storage root.
            if (!direct.exists()) {
                if (!direct.isDirectory()) {
                    direct.mkdir();
                }

            }

            Uri downloadUri = Uri.parse(statusAppUtils.baseUrl + "dp/full/" + pictureName + ".png");
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            request.setDescription(getResources().getString(R.string.Downloading));
            request.setTitle(pictureName);

            // allowScanningByMediaScanner lets the saved picture appear in gallery apps; the check
            // keeps the call off releases older than API 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
            }
            String fileName = pictureName + ".png";
            // Set before enqueueing so share can use the path once the receiver enables it. It
            // is also the download's destination. From Android 10 on, setDestinationInExternalPublicDir
            // refuses a folder that is not one of the standard ones, so the file is named directly.
            downloadedFilePath = directPath + fileName;
            request.setDestinationUri(Uri.fromFile(new File(downloadedFilePath)));

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadButton.setEnabled(false);
            Toast.makeText(status_Dp_Sub_activity.this, R.string.Download_started , Toast.LENGTH_SHORT).show();
            // The id is stored before the broadcast can arrive, so the receiver can match it.
            downloadId = manager.enqueue(request);

        });

        shareButton.setOnClickListener(v -> {
            // The authority must match a provider declared for this app, and the file must lie
            // under that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri bmpUri = androidx.core.content.FileProvider.getUriForFile(status_Dp_Sub_activity.this, "com.alvinex.dp.dpandstatus.status.provider", new File(downloadedFilePath));

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // The text is the shareApp string followed by a store page link built from
            // getPackageName().
            String shareText = "\n\n" + getResources().getString(R.string.shareApp) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // The last setType wins, so the intent goes out as image/png, the saved file's type,
            // with both the text and the stream extras.
            shareIntent.setType("image/png");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // If no app can handle the intent, the exception is swallowed and the tap does
            // nothing.
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {

            }
        });

    }

    @Override
    public void onBackPressed()
    {
        System.out.print("Hello");
        // Dismissing here keeps the download dialog from outliving the activity when back finishes
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onBackPressed();
    }


    private BroadcastReceiver downloadReceiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){

            // The id is -1 when the broadcast carries no EXTRA_DOWNLOAD_ID.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            unregisterReceiver(this);

            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            // Only the download started here enables share. Download stays disabled because the
            // file now exists.
            if (downloadId == id) {
                downloadButton.setEnabled(false);
                shareButton.setEnabled(true);
                shareButton.setAlpha(1f);
                Toast.makeText(status_Dp_Sub_activity.this, getResources().getString(R.string.Download_completed), Toast.LENGTH_SHORT).show();

                // statusAppUtils.canShowInterstitial decides whether an ad is shown. While it
                // loads, a dialog covers the screen, and each listener path dismisses that dialog.
                if(statusAppUtils.canShowInterstitial(status_Dp_Sub_activity.this)) {
                    ProgressDialog pd =new ProgressDialog(status_Dp_Sub_activity.this);
                    pd.setMessage(getResources().getString(R.string.ad_showing));
                    pd.show();
                    interstitialAd = new InterstitialAd(status_Dp_Sub_activity.this);
                    // adMode 0 selects the test ad unit; any other value uses the live unit.
                    if (statusAppUtils.adMode == 0) {
                        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_test));
                    } else {
                        interstitialAd.setAdUnitId(getResources().getString(R.string.AppIN));
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            // The ad is shown as soon as it loads. The share button shakes only
                            // after the ad is closed.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            // When the ad fails, the share button still shakes after 5000 ms (5
                            // seconds), as it does after a closed ad or when no ad is shown.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Animation shakeAnimation;
                                                    shakeAnimation = AnimationUtils.loadAnimation(status_Dp_Sub_activity.this, R.anim.shake);
                                                    shareButton.startAnimation(shakeAnimation);
                                                }
                                            },
                                            5000);
                                }
                            });

                        }

                        @Override
                        public void onAdClosed() {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Animation shakeAnimation;
                                                    shakeAnimation = AnimationUtils.loadAnimation(status_Dp_Sub_activity.this, R.anim.shake);
                                                    shareButton.startAnimation(shakeAnimation);
                                                }
                                            },
                                            5000);
                                }
                            });

                        }

                    });

                }
                else
                {
                    // No interstitial on this path, so the same 5-second shake follows the
                    // completion directly.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Animation shakeAnimation;
                                            shakeAnimation = AnimationUtils.loadAnimation(status_Dp_Sub_activity.this, R.anim.shake);
                                            shareButton.startAnimation(shakeAnimation);
                                        }
                                    },
                                    5000);
                        }
                    });

                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.status_menu_rate, menu);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }

    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the receiver is released and before super.onDestroy.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Still registered when no download completed here; the receiver drops itself otherwise.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException alreadyUnregistered) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }

        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only rate and share are handled here. Any other item, including the toolbar's up arrow,
        // falls through and finishes the activity.
        switch (item.getItemId()) {
            case R.id.action_rate:
                statusAppUtils.rateApp(status_Dp_Sub_activity.this);
                return true;
            case R.id.action_share:
                statusAppUtils.shareApp(status_Dp_Sub_activity.this);
                return true;
        }

        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity here before super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(status_Dp_Sub_activity.class.getName(), "back button pressed");

            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies FadeInBitmapDisplayer.animate with 500 to an image only the first time its URI is
     * displayed. The list is static and synchronized, so it is shared by all instances and
     * threads. It is never trimmed.
     */
    private static class ImageFadeListener extends SimpleImageLoadingListener {

        static final List<String> shownImageUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap imageBitmap) {
            if (imageBitmap != null) {

                ImageView imageView = (ImageView) view;
                // contains scans the list from the start, so the check costs more as more URIs are
                // remembered.
                boolean firstDisplay = !shownImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownImageUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Builds a fresh AdView on each call. removeAllViews keeps repeated calls from stacking
     * banners in the container.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.AppBN));
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        AdSize adSize = createAdSize();
        bannerAd.setAdSize(adSize);

        AdRequest adRequest;
        // adMode 0 registers the testAd device so test ads are requested; otherwise a plain
        // request is sent.
        if (statusAppUtils.adMode == 0) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for an adaptive anchored banner. widthPixels
     * here holds the density: 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // A container that has not been laid out reports width 0, so the full screen width is used
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);

    }
}
