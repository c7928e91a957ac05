package com.alvinex.dp.dpandstatus.status.library;

import android.app.ProgressDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Each instance serves one tap. It holds that tap's progress dialog and ad, and it builds the same
 * "dp_" name as DpAdapter, so every path opens the same picture.
 */
class InterstitialAdListener extends AdListener {
  final DpAdapter dpAdapter;
  final ProgressDialog progressDialog;
  final InterstitialAd interstitialAd;
  final DpAdapter.DpViewHolder holder;

  InterstitialAdListener(DpAdapter dpAdapter, ProgressDialog progressDialog, InterstitialAd interstitialAd, DpAdapter.DpViewHolder holder) {
    this.dpAdapter = dpAdapter;
    this.progressDialog = progressDialog;
    this.interstitialAd = interstitialAd;
    this.holder = holder;
  }

  /*
   * Called when an ad load fails.
   */
  @Override
  public void onAdFailedToLoad(int error) {
    super.onAdFailedToLoad(error);
    progressDialog.dismiss();
    // The name counts down from the end of the list. With 10 items and holder.getAdapterPosition()
    // returning 0, it is "dp_9".
    dpAdapter.openSubActivity("dp_" + (dpAdapter.items.size() - (this.holder.getAdapterPosition() + 1)));
  }

  /*
   * Hides the progress dialog and shows the interstitial.
   */
  @Override
  public void onAdLoaded() {
    progressDialog.dismiss();
    interstitialAd.show();
  }

  /*
   * Opens the selected picture.
   */
  @Override
  public void onAdClosed() {
    dpAdapter.openSubActivity("dp_" + (dpAdapter.items.size() - (this.holder.getAdapterPosition() + 1)));
  }
}
