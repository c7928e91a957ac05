/*
 * Fetches a JSON listing from the server with Volley and fills a three-column grid with DpAdapter
 * items named "dp_0" up to one less than the count under ResultData. The same response can ask for
 * Universal Image Loader's memory and disk caches to be cleared; a date stored in default
 * SharedPreferences spaces these clears out. onCreate starts the request only when the network is
 * available. A request error or a null response closes the screen, and a bad JSON body leaves it
 * open with no grid. A banner ad, sized to its container, loads once layout is done.
 */
package com.alvinex.dp.dpandstatus.status;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinex.dp.dpandstatus.status.library.DpAdapter;
import com.alvinex.dp.dpandstatus.status.library.DpItem;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class status_Dp_activity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private DpAdapter imageAdapter;
    private List<Object> imageItems;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private AdView bannerAd;
    private FrameLayout adContainer;
    SharedPreferences preferences;
    /**
     * The same pattern both writes and parses nextCallDateClearDp, so stored values read back. It
     * uses the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        if (density <= 2.0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.dp_maker));
            }
        }
        setContentView(R.layout.status_dp_layout);

        getIntent().getStringExtra("keyName");
        recyclerView = findViewById(R.id.recycler_view);
        // These preferences hold nextCallDateClearDp, the earliest time the next cache clear may
        // happen.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.picture_quotes);

        // The banner loads only when showBanner is 1, and only after the container is laid out so
        // createAdSize can read its width.
        if(statusAppUtils.showBanner == 1) {
            adContainer = findViewById(R.id.ad_view_container);
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }

        // The queue must exist before loadImageList runs, because that method adds its request to
        // it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        if(statusAppUtils.isNetworkAvailable(status_Dp_activity.this))
            loadImageList(statusAppUtils.baseUrl+statusAppUtils.dpListPath);
        else
            Toast.makeText(status_Dp_activity.this ,  "Try again! Make sure internet connection/wifi is active", Toast.LENGTH_LONG).show();
        }

    @Override
    public void onBackPressed()
    {
        System.out.print("Hello");
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.status_menu_rate, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(status_Dp_activity.class.getName(), "back button pressed");
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_rate:
                statusAppUtils.rateApp(status_Dp_activity.this);
                return true;
            case R.id.action_share:
                statusAppUtils.shareApp(status_Dp_activity.this);
                return true;

        }
        // Items other than rate and share, including the up arrow, finish the screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds dp to pixels for the current density: 4 dp at density 3.0 is 12 px, and dpToPx(0) is
     * 0.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Spreads spacing across columns so every gap between columns equals spacing. With spanCount
     * 3, spacing 30 and includeEdge, the left/right offsets are 30/10, 20/20 and 10/30. Without
     * edges they are 0/20, 10/10 and 20/0, and adjacent cells still sum to 30.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // With edges, only the first row gets top spacing; every item gets bottom spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges, top spacing starts at the second row, so only gaps between rows
                // are filled.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
    /**
     * The progress dialog stays up until the response or error callback dismisses it.
     */
    public void loadImageList(final String url) {
        final ProgressDialog progress = new ProgressDialog(status_Dp_activity.this);
        progress.setMessage(getString(R.string.please_wait));
        progress.show();
        stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int length = 0;
                try {
                    if (response != null) {
                        JSONObject j = new JSONObject(response);
                        JSONObject resultObj = j.getJSONObject("ResultData");
                        // count sets the number of grid items, so a count of 0 gives an empty
                        // grid. A missing key throws JSONException and goes to the catch below.
                        length = resultObj.getInt("count");

                        // When the server asks for it, clear the image cache at most once until the stored next date
                        if(j.getString("clear").equals("1")){
                            Log.e("Hello1","compareTo getString yes " + resultObj);
                            // With no stored date, caches are cleared at once, and the date
                            // addToDate returns for now and 3 is stored as the next allowed time.
                            if(preferences.getString("nextCallDateClearDp", null) == null) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.clearMemoryCache();
                                imageLoader.clearDiskCache();
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("nextCallDateClearDp", dateFormat.format(statusAppUtils.addToDate(new Date(), 3)));
                                editor.apply();
                            } else {
                                String nextCallDateClearDp = preferences.getString("nextCallDateClearDp", null);
                                Date date = new Date();
                                try {
                                    // compareTo above 0 means now is after the stored date. An
                                    // equal or earlier time keeps the caches.
                                    if (date.compareTo(dateFormat.parse(nextCallDateClearDp)) > 0) {
                                        Log.e("Hello1","compareTo " + resultObj);
                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        imageLoader.clearMemoryCache();
                                        imageLoader.clearDiskCache();
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("nextCallDateClearDp", dateFormat.format(statusAppUtils.addToDate(new Date(), 3)));
                                        editor.apply();
                                    } else {
                                        Log.e("Hello1", "Not " + resultObj);

                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            Log.e("Hello1","compareTo getString no " + resultObj);
                        }

                        // The list is rebuilt on each response. For example, count 4 gives dp_0,
                        // dp_1, dp_2 and dp_3.
                        imageItems = new ArrayList<>();
                        for(int i=0; i < length;i++){
                            imageItems.add(new DpItem("dp_" + i));
                        }

                        imageAdapter = new DpAdapter(status_Dp_activity.this, imageItems);

                        // The grid's 3 columns must match the spanCount passed to
                        // GridSpacingDecoration below, or the column offsets are wrong.
                        GridLayoutManager gridlLayoutManager = new GridLayoutManager(status_Dp_activity.this, 3);
                        recyclerView.setLayoutManager(gridlLayoutManager);

                        // A spacing of dpToPx(0) makes every offset 0, so items sit edge to edge.
                        recyclerView.addItemDecoration(new GridSpacingDecoration(3, dpToPx(0), true));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(imageAdapter);
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        // A null response shows a snackbar, and the screen then closes.
                        Snackbar.make(recyclerView, "No Links Found...", Snackbar.LENGTH_LONG).show();

                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        status_Dp_activity.this.finish();
                    }
                } catch (JSONException e) {
                    // A malformed body only dismisses the dialog; the screen stays open without a
                    // grid.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Any request error closes the screen.
                Toast.makeText(getApplicationContext(), "Try again! Make sure internet conenction/ wifi is active", Toast.LENGTH_LONG).show();
                status_Dp_activity.this.finish();
            }
        });
        // Volley runs the request in the background and delivers both callbacks on the main
        // thread, where they update views.
        requestQueue.add(stringRequest);
    }

    /**
     * Same conversion as in the picture screen: the container's pixel width divided by density
     * (held in widthPixels) gives the dp width for the adaptive banner.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / widthPixels);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);

    }

    private void loadBannerAd() {
        // Create a new ad view.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.AppBN));
        // Replace ad container with new ad view.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        AdSize adSize = createAdSize();
        bannerAd.setAdSize(adSize);
        AdRequest adRequest;
        // adMode 0 adds the testAd device so test ads are requested.
        if (statusAppUtils.adMode == 0) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        bannerAd.loadAd(adRequest);
    }
}
