/*
 * Handles the interstitial that a category tap starts loading. When the ad loads, it dismisses the
 * wait dialog and shows the ad. When the ad closes or fails to load, it opens the sub category
 * screen with the tapped category's name, language and id as extras. Both paths put the same three
 * extras, so the receiving screen gets the same input either way.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.alvinex.dp.dpandstatus.status.status_Cat_sub_activity;

class CategoryAdListener extends AdListener {
    /**
     * Kept for its context, which is used to start the next activity.
     */
    final CategoryAdapter adapter;
    final ProgressDialog progressDialog;
    final InterstitialAd interstitialAd;
    final Category category;

    CategoryAdListener(CategoryAdapter adapter, ProgressDialog progressDialog,
          InterstitialAd interstitialAd, Category category) {

        this.adapter = adapter;
        this.progressDialog = progressDialog;
        this.interstitialAd = interstitialAd;
        this.category = category;

    }

    /**
     * On a load failure the dialog is dismissed and navigation still happens, so the user reaches
     * the sub category screen without seeing an ad.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(adapter.context, status_Cat_sub_activity.class);
        intent.putExtra("keyName", category.getName());
        intent.putExtra("keyCatName", category.getLanguage());
        intent.putExtra("keyNameId", category.getNameId());
        adapter.context.startActivity(intent);

    }

    // Dismisses the progress dialog and shows the interstitial.
    @Override
    public void onAdLoaded() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        interstitialAd.show();
    }

    // Opens the sub category screen.
    @Override
    public void onAdClosed() {
        Intent intent = new Intent(adapter.context, status_Cat_sub_activity.class);
        intent.putExtra("keyName", category.getName());
        intent.putExtra("keyCatName", category.getLanguage());
        intent.putExtra("keyNameId", category.getNameId());
        adapter.context.startActivity(intent);

    }
}
