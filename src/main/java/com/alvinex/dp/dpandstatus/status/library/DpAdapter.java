/*
 * Shows a RecyclerView of thumbnails and opens a detail screen when one is tapped. Only the list's
 * size is read: each cell's image URL and the name passed on are derived from its position,
 * counted back from the end. A tap may first load an interstitial ad behind a blocking progress
 * dialog, and InterstitialAdListener opens the detail screen once the ad fails to load or is
 * closed. Images load through the shared ImageLoader, which the constructor sets up before any
 * cell is bound.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvinex.dp.dpandstatus.status.R;
import com.alvinex.dp.dpandstatus.status.status_Dp_Sub_activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DpAdapter extends RecyclerView.Adapter<DpAdapter.DpViewHolder> {
    final List<Object> items;
    private final Context context;
    DisplayImageOptions displayOptions;
    private ImageLoadingListener imageListener = new FadeInImageListener();

    /**
     * Every new adapter builds a fresh configuration and passes it to the shared
     * ImageLoader.getInstance() instance.
     */
    public DpAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.loading_icon);
        builder.showImageForEmptyUri(R.drawable.loading_icon);
        builder.showImageOnFail(R.drawable.loading_icon);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        this.displayOptions = builder.build();
        ImageLoaderConfiguration.Builder builder2 = new ImageLoaderConfiguration.Builder(this.context);
        builder2.defaultDisplayImageOptions(this.displayOptions);
        builder2.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1048576 bytes gives a 100 MiB disk cache.
        builder2.diskCacheSize(100 * 1048576);
        ImageLoaderConfiguration config = builder2.build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DpViewHolder holder, int position) {
        // Positions map in reverse: with 5 items, position 0 loads dp_4.png and position 4 loads
        // dp_0.png.
        ImageLoader.getInstance().displayImage(statusAppUtils.baseUrl + "dp/thumb/dp_" + (items.size() - (holder.getAdapterPosition() + 1)) + ".png", holder.logo, displayOptions, imageListener);

        // The lambda reads holder.getAdapterPosition() at tap time rather than at bind time, so
        // the name follows the cell's current position.
        holder.logo.setOnClickListener(view -> {
            if (statusAppUtils.shouldShowAd(context)) {
                // The user cannot dismiss this dialog; it stays until the ad listener dismisses
                // it.
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.ad_showing));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                final InterstitialAd interstitialAd = new InterstitialAd(context);

                // adMode 0 selects the interstitial_test unit id, and any other value selects
                // AppIN.
                if (statusAppUtils.adMode == 0) {
                    interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_test));
                } else {
                    interstitialAd.setAdUnitId(context.getResources().getString(R.string.AppIN));
                }

                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new InterstitialAdListener(this,progressDialog, interstitialAd, holder));
            } else {
                // When no ad is due, the detail screen opens at once under the same reversed name,
                // for example dp_4 for position 0 of 5.
                openSubActivity("dp_" + (items.size() - (holder.getAdapterPosition() + 1)));
            }
        });
    }

    @Override
    public DpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.status_dp_cell, parent, false);
        return new DpViewHolder(view);
    }

    public void openSubActivity(String name){
        Intent intent = new Intent(context, status_Dp_Sub_activity.class);
        intent.putExtra("keyCatName", name);
        context.startActivity(intent);
    }

    /**
     * Fades a thumbnail in over 500 ms the first time its URL finishes loading. Later completions
     * for a URL already in shownUrls, such as when a scrolled cell is bound again, show the image
     * without animation. A null bitmap is not recorded, so a later successful load still fades in.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static, so every adapter shares one record, and nothing here removes entries.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView ib = (ImageView) view;
                boolean shown = shownUrls.contains(imageUri);
                if (!shown) {
                    FadeInBitmapDisplayer.animate(ib, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }

    public class DpViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;

        DpViewHolder(View view) {
            super(view);
            TextView title = view.findViewById(R.id.title);
            logo = view.findViewById(R.id.logo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the single view type 0.
        return 0;
    }
}
