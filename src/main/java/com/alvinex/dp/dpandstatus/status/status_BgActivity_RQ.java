/*
 * Fetches a JSON listing of background categories with Volley, shows the categories in one list
 * and the chosen category's thumbnails in a three-column grid, and turns a tapped thumbnail into a
 * local image file that is handed back to the caller. onCreate sets up the window, the toolbar, an
 * optional banner ad and the shared ImageLoader, then calls loadStickerList, whose response
 * handler fills the parallel names and counts lists and attaches both adapters. Tapping a category
 * swaps in a new StickerAdapter and moves selectedPosition. Tapping a thumbnail calls
 * selectBackground, which reuses a file already saved under the app's files directory or starts
 * BackgroundDownloadTask to fetch it. Both routes write filePath, and both may show an
 * interstitial ad before setResult and finish.
 */
package com.alvinex.dp.dpandstatus.status;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the background picker: fetches the category list, shows thumbnails for the chosen category
 * and returns the chosen image as a local file path in the "text_path" extra with result code
 * RESULT_OK.
 */
public class status_BgActivity_RQ extends AppCompatActivity {
    /**
     * Built in onCreate from the application context; loadStickerList adds its GET request to it.
     */
    private RequestQueue requestQueue;
    private StringRequest jsonRequest;
    /**
     * Shared between selectBackground, BackgroundDownloadTask and the ad callbacks: the path set
     * in selectBackground is the file the download writes and the value returned in "text_path".
     */
    String filePath;
    private FrameLayout adViewContainer;
    private AdView adView;
    /**
     * Set only on the saved-file interstitial path in selectBackground; onBackPressed dismisses it
     * if it is still showing.
     */
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    DisplayImageOptions displayOptions;
    /**
     * Default shared preferences; the only key used here is "nextCallDateClear".
     */
    SharedPreferences preferences;
    MyCustomLayoutManager categoryLayoutManager;
    RelativeLayout stickerLayout;
    CategoryAdapter categoryAdapter;
    StickerAdapter stickerAdapter;
    String[] categories;
    RecyclerView categoryRecyclerView;
    RecyclerView stickerRecyclerView;
    /**
     * Index into names and counts of the category whose thumbnails are shown; CategoryAdapter
     * shows the marker image only on this row.
     */
    int selectedPosition;
    /**
     * Parallel to names: counts.get(i) is the item count of names.get(i). Both are only appended to,
     * never cleared here.
     */
    private List<Integer> counts = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    /**
     * One listener instance is passed to every thumbnail bind, so all of them share the static set
     * of URIs that have already faded in.
     */
    private ImageLoadingListener imageListener = new FadeInDisplayListener();
    /**
     * The same pattern both writes and parses "nextCallDateClear", so a value stored by this class
     * parses back with the same instance.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

    /**
     * Converts the container width from pixels to dp for the adaptive banner, e.g. 1080 px at
     * density 2.75 gives 1080 / 2.75 = 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth() returns 0 before layout; onCreate posts loadBannerAd to the container's queue
        // so the width is usually known, and the check below covers the case where it is still 0.
        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);
    }

    /**
     * Called only when statusAppUtils.showAds == 1, since adViewContainer is looked up only in
     * that case. Each call builds a new AdView and removes whatever the container held before
     * adding it.
     */
    private void loadBannerAd() {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.AppBN));

// Add the AdView to the view hierarchy.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);

// Determine the adSize.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

// Request the ad.
        AdRequest adRequest;
        // With adMode 0 the request registers the test device id from resources; any other value
        // sends a plain request.
        if (statusAppUtils.adMode == 0) {

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }


        adView.loadAd(adRequest);
    }

    /**
     * Dismisses the interstitial wait dialog before finishing, because a dialog still showing when
     * its activity ends leaks its window. No result is set here, so the caller gets
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;

        // At density 2.0 or below the activity goes fullscreen with no title. Above 2.0 on
        // Lollipop or later the status bar is tinted instead, and above 2.0 on older releases
        // neither branch runs. requestWindowFeature has to come before setContentView, which is
        // why this block runs first.
        if (density <= 2.0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.dp_maker));
        }
        setContentView(R.layout.status_bg);
        Toolbar toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only after setSupportActionBar above. The up arrow it
        // enables ends up in the else branch of onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.backgrounds);

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The banner is loaded only when ads are switched on; otherwise adViewContainer stays null
        // and loadBannerAd is never reached.
        if (statusAppUtils.showAds == 1) {
            adViewContainer = findViewById(R.id.ad_view_container);
            adViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }


        // The loading icon stands in while loading, for an empty URI and on failure. Images are
        // cached both in memory and on disk, and EXIF orientation is applied.
        DisplayImageOptions.Builder opt = new DisplayImageOptions.Builder();
        opt.showImageOnLoading(R.drawable.loading_icon);
        opt.showImageForEmptyUri(R.drawable.loading_icon);
        opt.showImageOnFail(R.drawable.loading_icon);
        opt.cacheInMemory(true);
        opt.cacheOnDisk(true);
        opt.considerExifParams(true);
        displayOptions = opt.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(displayOptions);
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache, with file names hashed by
        // Md5FileNameGenerator.
        configBuilder.diskCacheSize(100 * 1024 * 1024);
        ImageLoaderConfiguration config = configBuilder.build();
        // ImageLoader.getInstance() is configured before loadStickerList, because the adapters and
        // the clearing step below use it.
        ImageLoader.getInstance().init(config);
        // With no network no request is sent, so names and counts stay empty and neither
        // RecyclerView gets an adapter; the user only sees the toast.
        if (statusAppUtils.isNetworkAvailable(this)) {
            loadStickerList(statusAppUtils.baseUrl + statusAppUtils.backgroundsPath);
        } else {
            Toast.makeText(this, "Try again! Make sure internet connection/wifi is active", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies the rate and share items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.status_menu_rate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate and share are consumed here. Any other item, including the home/up arrow, finishes
        // the activity and is then passed to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            statusAppUtils.rateApp(this);
            return true;
        } else if (id == R.id.action_share) {
            statusAppUtils.shareApp(this);
            return true;
        } else  {
            finish();
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Rounds the dp value converted with the current display metrics, e.g. 8 dp at density 3.0
     * gives 24 px; 0 dp always gives 0.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()));
    }


    /**
     * Every path dismisses waitDialog: null response, parsed response, JSON error or empty list
     * and network error. Only the null and network-error paths also finish the activity.
     */
    public void loadStickerList(String url) {
        // Local dialog captured by both listeners. It is separate from the progressDialog field,
        // so onBackPressed does not dismiss it.
        ProgressDialog waitDialog = new ProgressDialog(status_BgActivity_RQ.this);
        waitDialog.setMessage(getString(R.string.please_wait));
        waitDialog.show();

        // Volley delivers both callbacks on the main thread, so they can touch views directly. The
        // response arrives after onCreate has returned.
        jsonRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Hello1", "response :" + response);
                try {
                    if (response == null) {
                        Snackbar.make(stickerRecyclerView, "No Links Found...", Snackbar.LENGTH_LONG).show();

                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        finish();
                        return;
                    }

                    // Expected shape: a top-level object with a "clear" string and a "ResultData"
                    // object that holds two parallel arrays, "name" and "data". A missing key
                    // throws JSONException, which the catch below handles.
                    JSONObject jsonObject_parent = new JSONObject(response);
                    Log.e("Hello1", String.valueOf(jsonObject_parent));
                    JSONObject jsonObject = jsonObject_parent.getJSONObject("ResultData");
                    Log.e("Hello1", String.valueOf(jsonObject));
                    JSONArray categoryList = jsonObject.getJSONArray("name");
                    JSONArray readCount = jsonObject.getJSONArray("data");
                    // The loop runs over the length of "name", and data[i] is taken as the item
                    // count of name[i]; e.g. names ["nature","city"] with data [12,8] give counts
                    // [12,8]. A "data" array shorter than "name" makes get(i) throw JSONException.
                    for (int i = 0; i < categoryList.length(); i++) {
                        counts.add((Integer) readCount.get(i));
                        names.add(categoryList.get(i).toString());
                    }
                    stickerLayout = findViewById(R.id.stickerlayout_RQ);
                    categoryLayoutManager = new MyCustomLayoutManager(getApplicationContext());

                    stickerRecyclerView = findViewById(R.id.stickerrecycleview_RQ);
                    // Three-column thumbnail grid. dpToPx(0) is 0, so the decoration computes zero
                    // offsets on every side.
                    GridLayoutManager lLayout = new GridLayoutManager(status_BgActivity_RQ.this, 3);
                    stickerRecyclerView.setLayoutManager(lLayout);
                    stickerRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(0), true));
                    stickerRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    categoryRecyclerView = findViewById(R.id.stickercategoryrecycleview_RQ);
                    categoryRecyclerView.setLayoutManager(categoryLayoutManager);
                    // The categories field is passed along, but the constructor does not keep it;
                    // rows come from names.
                    categoryAdapter = new CategoryAdapter(categories);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    // Opens on the first category. An empty "name" array makes get(0) throw
                    // IndexOutOfBoundsException, which the catch below handles.
                    stickerAdapter = new StickerAdapter(names.get(0), counts.get(0));
                    stickerRecyclerView.setAdapter(stickerAdapter);
                    selectedPosition = 0;
                    // getString throws when "clear" is missing. That happens after both adapters
                    // are attached, so the lists still show and the catch dismisses the dialog.
                    if(jsonObject_parent.getString("clear").equals("1")) {
                        Log.e("Hello1", "compareTo getString yes " + jsonObject);
                        String nextDateInPreference = preferences.getString("nextCallDateClear", null);

                         // With no stored date, the clearing runs straight away. With a stored
                         // date, it runs only once that date has passed. Either way a new date is
                         // stored from addToDate(now, 3).
                         if (nextDateInPreference != null) {
                        String dateString = preferences.getString("nextCallDateClear", null);

                        try {
                            // Clear the image caches once the stored date has passed.
                            if (new Date().compareTo(dateFormat.parse(dateString)) > 0) {
                                Log.e("Hello1", "compareTo " + jsonObject);
                                ImageLoader.getInstance().clearMemoryCache();
                                ImageLoader.getInstance().clearDiskCache();
                                SharedPreferences.Editor preferenceEditor = preferences.edit();
                                preferenceEditor.putString("nextCallDateClear", dateFormat.format(statusAppUtils.addToDate(new Date(), 3)));
                                preferenceEditor.apply();
                            }else {
                                Log.e("Hello1", "Not " + jsonObject);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                         }else {
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                            SharedPreferences.Editor preferenceEditor = preferences.edit();
                            preferenceEditor.putString("nextCallDateClear", dateFormat.format(statusAppUtils.addToDate(new Date(), 3)));
                            preferenceEditor.apply();
                        }

                    }else {
                        Log.e("Hello1", "compareTo getString no " + jsonObject);
                    }
                    // The adapter was attached just above, so this is a full rebind of the grid.
                    stickerAdapter.notifyDataSetChanged();
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                } catch (JSONException | IndexOutOfBoundsException e) {

                    // Parse failures dismiss the dialog but keep the activity open with whatever
                    // was set up before the exception.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors dismiss the dialog, show a toast and finish without
                // setResult, so the caller receives RESULT_CANCELED.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Try again! Make sure internet conenction/ wifi is active", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Queued for asynchronous dispatch, so the lists stay empty until onResponse runs.
        requestQueue.add(jsonRequest);
    }

    /**
     * Builds the saved name as category + "_" + path, e.g. category "nature" with path "w_9.png"
     * gives filesDir/PictureQuotesCreator2020/nature_w_9.png. The same file is reused on later
     * picks, so a background is downloaded once.
     */
    public void selectBackground(String urlLink, String path, final String category) {
        final String filename = category + "_" + path;
        File file = new File(getFilesDir().toString()
                + "/PictureQuotesCreator2020/" + filename);

        // An existing file is returned without any network access; only the interstitial decision
        // runs first.
        if (file.exists()) {
            filePath = file.getAbsolutePath();
            // statusAppUtils.shouldShowInterstitial decides whether an ad comes before the result.
            // When it says no, the else branch below returns the path at once.
            if (statusAppUtils.shouldShowInterstitial(status_BgActivity_RQ.this)) {

                progressDialog = new ProgressDialog(status_BgActivity_RQ.this);
                progressDialog.setMessage(getResources().getString(R.string.ad_showing));
                // Not cancellable, so the user cannot dismiss it while the interstitial loads;
                // onAdLoaded() dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                interstitialAd = new InterstitialAd(status_BgActivity_RQ.this);
                // adMode 0 selects the test interstitial unit id; any other value selects the real
                // one.
                if (statusAppUtils.adMode == 0) {
                    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_test));

                } else {
                    interstitialAd.setAdUnitId(getResources().getString(R.string.AppIN));
                }
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
                // onAdFailedToLoad(int) and onAdClosed() both return the path with -1 and finish.
                // onAdLoaded() only dismisses the dialog and calls show(), so the activity stays
                // open until one of the other two runs.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("text_path", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                        progressDialog.dismiss();

                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent();
                        intent.putExtra("text_path", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else {
                // No ad: the saved file's path is returned immediately with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("text_path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            interstitialAd = new InterstitialAd(status_BgActivity_RQ.this);
            if (statusAppUtils.adMode == 0) {
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_test));

            } else {
                interstitialAd.setAdUnitId(getResources().getString(R.string.AppIN));
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {

                }
            });

            // Rebuilds the same directory as above. mkdir creates only this last level, whose
            // parent is the app's files directory.
            StringBuilder fpath = new StringBuilder();
            fpath.append(getFilesDir().toString());
            fpath.append("/PictureQuotesCreator2020/");
            File dir_check = new File(fpath.toString());
            if (!dir_check.exists() && !dir_check.isDirectory()) {
                dir_check.mkdir();
            }
            StringBuilder fsubpath = new StringBuilder();
            fsubpath.append(category);
            fsubpath.append("_");
            fsubpath.append(path);
            // filePath has to be set before the task starts, because doInBackground opens its
            // FileOutputStream on this field.
            filePath = fpath.toString() + fsubpath;
            // The task gets only the full-size image URL; the destination comes from filePath.
            new BackgroundDownloadTask().execute(urlLink);
        }
    }

    /**
     * Downloads one URL to filePath. doInBackground returns "success" or an error message, and
     * onPostExecute branches on that exact string.
     */
    private class BackgroundDownloadTask extends AsyncTask<String, String, String> {
        private ProgressDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancellable dialog covers the whole download; onPostExecute dismisses it
            // whatever the result.
            loadingDialog = new ProgressDialog(status_BgActivity_RQ.this);
            loadingDialog.setMessage(getResources().getString(R.string.Downloading));
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The first connection is used only to read the content length; url.openStream()
                // below opens a second connection for the actual bytes.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file; both streams are closed whether the copy ends or fails
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(filePath)) {

                    // Copies in 1 KiB chunks through an 8 KiB buffered stream, writing exactly
                    // count bytes each time, so a short final read is not padded.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) (total * 100 / fileLength));
                        // total is a long, so total * 100 does not overflow for large files;
                        // 512,000 of 1,024,000 bytes gives 50.
                        Log.d("Hello", "Progress: " + (int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // Reached only after both streams are closed by the try-with-resources block.
                return "success";
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partly written file would be taken for a saved background next time.
                new File(filePath).delete();
                return "Something went wrong";
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so the dialog and toasts can be used
            // directly.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Any result other than "success" shows a toast and keeps the activity open so the
            // user can pick again; no result is set.
            if (!result.equals("success")) {
                Toast.makeText(status_BgActivity_RQ.this, "There is some issue in internet connection, please try after sometime.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(status_BgActivity_RQ.this, getResources().getString(R.string.Download_completed), Toast.LENGTH_SHORT).show();
                // The same interstitial decision as the saved-file path, now made after the file
                // is on disk.
                if (statusAppUtils.shouldShowInterstitial(status_BgActivity_RQ.this)) {

                    // Local and cancellable by default, unlike the dialog at the saved-file path.
                    // It is not kept in the progressDialog field, so onBackPressed does not
                    // dismiss it.
                    final ProgressDialog progressDialog_1 = new ProgressDialog(status_BgActivity_RQ.this);
                    progressDialog_1.setMessage(getResources().getString(R.string.ad_showing));
                    progressDialog_1.show();
                    interstitialAd = new InterstitialAd(status_BgActivity_RQ.this);
                    // Test or real unit id, chosen by adMode as in selectBackground.
                    if (statusAppUtils.adMode == 0) {
                        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_test));

                    } else {
                        interstitialAd.setAdUnitId(getResources().getString(R.string.AppIN));
                    }

                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    // Start loading the ad.
                    interstitialAd.loadAd(adRequest);
                    // Same callback contract as in selectBackground: onAdFailedToLoad(int) and
                    // onAdClosed() return the path and finish, onAdLoaded() dismisses the dialog
                    // and calls show().
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            progressDialog_1.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("text_path", filePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                             // Guards against a dialog the user has already cancelled, since this
                             // one can be cancelled.
                             if (progressDialog_1 != null && progressDialog_1.isShowing()) {
                                            progressDialog_1.dismiss();
                                        }

                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent();
                            intent.putExtra("text_path", filePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {

                    // No ad: the freshly downloaded file's path is returned at once with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("text_path", filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
    }


    /**
     * Calls FadeInBitmapDisplayer.animate with 500 only on the first successful display of each
     * URI. Later displays of the same URI skip it.
     */
    private static class FadeInDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so a URI that has faded in once stays skipped for the rest of the process, even
         * in a new instance of the activity. The list only grows, and the synchronized wrapper
         * makes each contains and add call atomic.
         */
        static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedBitmap) {
            // A null bitmap is neither animated nor recorded, so a later successful load of the
            // same URI still fades in.
            if (loadedBitmap != null) {
                ImageView displayedImageView = (ImageView) imageView;
                if (!displayedUris.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(displayedImageView, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }


    /**
     * Splits spacing across columns so every column gets the same total horizontal offset.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column comes from the adapter position modulo the span count; with 3 spans, position
            // 4 is column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges and spacing 30 over 3 columns: column 0 gets left 30 and right 10, column
            // 1 gets 20 and 20, column 2 gets 10 and 30, so every column totals 40.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so the gaps
                // between rows are the same size.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges and spacing 30 over 3 columns: column 0 gets left 0 and right 20,
                // column 1 gets 10 and 10, column 2 gets 20 and 0, so the outer edges touch the
                // parent.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row except the first gets top spacing, which supplies the gap between
                // rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Used for the category list, which gets the default vertical orientation of
     * LinearLayoutManager.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {

        public MyCustomLayoutManager(Context context) {
            super(context);
        }

        /**
         * Swaps the animated scroll for an instant one, which then goes through the override
         * below.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            recyclerView.scrollToPosition(position);
        }

        /**
         * Ignores the requested position and always scrolls to 0. Every scroll request, including
         * the one after a category tap, therefore shows the top of the list.
         */
        @Override
        public void scrollToPosition(int position) {
            super.scrollToPosition(0);
        }

    }

    /**
     * Holds one category name and its item count. Thumbnails and downloads are addressed by number
     * inside that category, so no per-item data is stored.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        String category;
        int itemCount;

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.logo);
            }
        }

        /**
         * category comes from names and itemCount from the matching entry in counts.
         */
        public StickerAdapter(String category, int itemCount) {
            this.category = category;
            this.itemCount = itemCount;
        }
        /**
         * With itemCount 10, position 0 loads baseUrl + "bg/<category>/thumb/w_9.png" and position
         * 9 loads w_0. holder.getAdapterPosition() is read rather than the position argument.
         */
        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            // Images are numbered from the end of the category.
            String link = statusAppUtils.baseUrl +"bg/" + category + "/thumb/w_" + (itemCount - (holder.getAdapterPosition() + 1))  + ".png";
            // The configured displayOptions and the shared fade listener are passed on every bind.
            ImageLoader.getInstance().displayImage(link, holder.imageView, displayOptions, imageListener);
            holder.imageView.setOnClickListener(view -> {
                
                // The saved name uses the same reversed number as the URL, so it stays with its
                // picture when the category grows. With 10 items, position 0 downloads w_9 and
                // stores it as category_w_9.png.
                int number = itemCount - (holder.getAdapterPosition() + 1);
                status_BgActivity_RQ.this.selectBackground(statusAppUtils.baseUrl +"bg/" + category + "/full/w_" + number + ".png", "w_" + number + ".png", category);
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching them, because the RecyclerView adds them itself.
            return new StickerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.status_stickeradapter_rq, parent, false));
        }

        @Override
        public int getItemCount() {
            // Matches the count from "data", so the thumbnail numbers run from itemCount - 1 down
            // to 0.
            return itemCount;
        }


    }

    /**
     * Draws one row per entry in names and switches the thumbnail grid when a row is tapped. The
     * selection lives in the activity's selectedPosition.
     */
    public class CategoryAdapter extends
            RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView nameText;
            RelativeLayout layout;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.categoryimg);
                layout = itemView.findViewById(R.id.mainLyt);
                nameText = itemView.findViewById(R.id.cat_name);
                RelativeLayout category_view = itemView.findViewById(R.id.category_view);
            }
        }

        /**
         * The array is not kept; names and counts drive this adapter.
         */
        public CategoryAdapter(String[] categories) {

        }

        /**
         * Rows are rebound whenever notifyDataSetChanged runs in the click handler below, which
         * keeps the marker in step with selectedPosition.
         */
        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {

            // INVISIBLE rather than GONE keeps the marker's space in the layout, so rows keep the
            // same size whether or not they are selected.
            if (position == selectedPosition) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            // Upper-cases only the first character, e.g. "nature" becomes "Nature". The name must
            // not be empty, since substring(0, 1) on "" throws.
            String categoryName = names.get(holder.getAdapterPosition());
            holder.nameText.setText(categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1));
            // A new listener is set on every bind, replacing the one from the row's previous bind.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads holder.getAdapterPosition() at click time, so the category matches the
                    // row's current adapter position rather than the one captured when bound.
                    stickerAdapter = new StickerAdapter(names.get(holder.getAdapterPosition()), counts.get(holder.getAdapterPosition()));
                    // Each tap builds a fresh StickerAdapter instead of changing the old one, so
                    // the grid starts again from the top of the new category.
                    stickerRecyclerView.setAdapter(stickerAdapter);
                    // selectedPosition is updated before notifyDataSetChanged, so the rebind moves
                    // the marker to the tapped row.
                    selectedPosition = holder.getAdapterPosition();
                    categoryAdapter.notifyDataSetChanged();
                    // The custom layout manager turns this into a jump to position 0.
                    categoryRecyclerView.smoothScrollToPosition(selectedPosition);
                }
            });


        }

        @Override
        public int getItemCount() {
            // Row count follows names, which only grows in loadStickerList.
            return names.size();
        }



        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Rows are inflated without attaching them, because the RecyclerView adds them itself.
            return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.status_stickercategory_rq, viewGroup, false));
        }


    }

}
