/*
 * Shows whether a newer app version exists and offers a rate button, with an optional native ad.
 * When the network is available, onCreate sends a Volley GET to the update URL. The response's
 * ResultData.update value is compared with the hard-coded version "1.4" through compareVersion. A
 * newer server version shows an update prompt; otherwise a thank-you text appears and the button
 * is dimmed and disabled. Offline, the update views are hidden and a toast asks the user to retry.
 */
package com.alvinex.dp.dpandstatus.status;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class status_notification_activity extends AppCompatActivity {

	TextView updateDescText;
	TextView updateAppText;
	/**
	 * Created in onCreate before checkForUpdate adds its request to it.
	 */
	private RequestQueue requestQueue;
	private StringRequest updateRequest;

	private UnifiedNativeAd nativeAd;

	LinearLayout rateButtonLayout;

	/**
	 * Loads a native ad into the fl_adplaceholder card, using the test unit when liveAdsMode is 0
	 * and the live unit otherwise. The card is hidden if loading fails.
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
				// A later load replaces the ad, so the previous one is destroyed before its
				// reference is overwritten.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = unifiedNativeAd;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics densityDisplayMetrics = getResources().getDisplayMetrics();
		// A density factor of at most 2 gets a title-less full-screen window, which must be
		// requested before setContentView. Higher densities on Lollipop or newer get a black
		// status bar.
		if (densityDisplayMetrics.density <= 2) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.blackColor));

		}

		setContentView(R.layout.status_notification_activity);

		requestQueue = Volley.newRequestQueue(getApplicationContext());
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.notifications);

		if (statusAppUtils.nativeAdsEnabled == 1) {
			loadNativeAd();
		}


		updateAppText = findViewById(R.id.updateApp);
		updateDescText = findViewById(R.id.updateDesc);

		// Opens the rating flow when tapped; it is disabled and dimmed once the app is found to be
		// up to date.
		rateButtonLayout = findViewById(R.id.homeCameraButton);

		rateButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				statusAppUtils.rateApp(status_notification_activity.this);
			}
		});

		// Without a network, no request is sent; the update texts and button are hidden and a
		// toast is shown instead.
		final boolean isNetwork_available = statusAppUtils.isNetworkAvailable(this);

		if (isNetwork_available){

			checkForUpdate(statusAppUtils.updateCheckUrl);
		}
		else{
			updateAppText.setVisibility(View.INVISIBLE);
			updateDescText.setVisibility(View.INVISIBLE);
			rateButtonLayout.setVisibility(View.INVISIBLE);
			Toast.makeText(this,"Try again! Make sure internet connection/wifi is active",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {

		System.out.print("Hello");
		super.onBackPressed();


	}

	public boolean onCreateOptionsMenu(Menu menu) {


		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.status_menu_rate, menu);
		return true;
	}
 
	@Override
	protected void onDestroy() {
		if (nativeAd != null) {
			// Releases the last loaded ad.
			nativeAd.destroy();
		}
 	 
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, and the event is still passed on to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log.d(status_notification_activity.class.getName(), "back button pressed");
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Rate and share are handled and return true. Any other id, including the toolbar's up arrow,
	 * finishes the screen before the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		final int itemId= item.getItemId();

		if (itemId == R.id.action_rate) {
			//Rate this App
			statusAppUtils.rateApp(status_notification_activity.this);
			return true;

		} else if (itemId == R.id.action_share) {
			//Share this App
			statusAppUtils.shareApp(status_notification_activity.this);
			return true;
		}
		else { finish(); }
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Queues a GET for url. Volley delivers the response on the main thread, so the listener
	 * updates the views directly.
	 */
	public void checkForUpdate(String url) {
		updateRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response == null) {

					return;

				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A body that isn't JSON, or that lacks ResultData or update, throws
					// JSONException. That is caught below and leaves the texts as the layout set
					// them.
					JSONObject dataObject = jsonObject.getJSONObject("ResultData");
					String update = dataObject.getString("update");
					Log.e("Test", "update " + update);
					Log.e("Test", "versionName " + "1.4");
					// false means the server version is newer. With update "1.5" the parts are
					// [1,4] and [1,5], and 5 > 4 at the second part gives false, so the prompt is
					// shown. "1.4" or "1.3" gives true.
					if(compareVersion("1.4", update) == false) {

						Log.e("Test", "compareVersion yes " + update);


						// With update "1.5", the text is the Update string followed by "1.5
						// Version Please".
						updateAppText.setText(String.format("%s %s Version Please", getResources().getString(R.string.Update), update));
						updateDescText.setText(getResources().getString(R.string.Please_update_app));

					} else {
						Log.e("Test", "compareVersion no " + "1.4");
						updateAppText.setText(getString(R.string.thanks));
						updateDescText.setText(getString(R.string.uptodate));
						// When up to date, the rate button is disabled and drawn at 30% opacity.
						rateButtonLayout.setEnabled(false);
						rateButtonLayout.setAlpha(0.3f);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		requestQueue.add(updateRequest);
	}
	// Compares part by part: false at the first part of version2 that is greater than the same part
	// of version1, true at the first that is smaller or when all are equal.
	public Boolean compareVersion(String version1, String version2){
		Boolean toReturn = false;
		String[] arr1 = version1.split("[.]");
		String[] arr2 = version2.split("[.]");
		// Both arrays are sized to version2's part count, so version1 is padded with zeros or cut
		// short. Example: "1.4" against "1.4.1" gives [1,4,0] and [1,4,1], which returns false;
		// "1.4" against "1" compares only the first part and returns true.
		Integer[] number2 = new Integer[arr2.length];
		Integer[] number1 = new Integer[arr2.length];

		for (int i = 0; i < arr2.length; i++) {
			if (arr1.length - 1 < i) {
				number1[i] = 0;
			} else {
				// Integer.parseInt throws NumberFormatException on a non-numeric part such as
				// "1a".
				number1[i] = Integer.parseInt(arr1[i]);
			}
			System.out.println("number1 ::: " + number1[i]);
		}

		for (int i = 0; i < arr2.length; i++) {
			number2[i] = Integer.parseInt(arr2[i]);
			System.out.println("number2 ::: " + number2[i]);
		}

		for (int j = 0; j < number2.length; j++) {
			if (number2[j] > number1[j]) {
				toReturn = false;
				break;
			}
			if (number2[j] < number1[j]) {
				toReturn = true;
				break;
			}
			// Reached only when the two parts are equal, so fully equal versions return true.
			toReturn =  true;
		}
		return toReturn;
	}

	/**
	 * Registers each asset view of the ad layout, fills it from the ad and hides the assets the ad
	 * lacks, before handing the ad to setNativeAd.
	 */
	private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

		adView.setMediaView(adView.findViewById(R.id.ad_media));

		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		if (nativeAd.getBody() == null) {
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
			// A missing icon uses GONE and collapses its space, while the other missing assets use
			// INVISIBLE and keep theirs.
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
