/*
 * Lists Category objects as rows, each with a name and a thumbnail fetched from
 * statusAppUtils.baseUrl. Tapping the thumbnail opens the sub category screen, either at once or
 * after an interstitial ad, depending on statusAppUtils.isAdEnabled and shouldShowCategoryAd. In
 * the ad path, CategoryAdListener takes over and does the navigation from its callbacks. Images
 * load through the ImageLoader singleton, which each bind configures again before displaying.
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
import com.alvinex.dp.dpandstatus.status.status_Cat_sub_activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so that CategoryAdListener can start activities from it.
     */
    final Context context;
    /**
     * Typed as Object, but every entry must be a Category because binding casts it. The list is
     * used as given, not copied.
     */
    private final List<Object> items;
    private ImageLoadingListener imageListener = new CategoryFadeImageListener();

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.status_cat_cell, viewGroup, false));
    }

    public CategoryAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // The item is read by adapter position; an entry that is not a Category throws
        // ClassCastException here.
        Category category = (Category) this.items.get(viewHolder.getAdapterPosition());
        viewHolder.titleView.setText(category.getName());
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.showImageOnLoading(R.drawable.thumb);
        builder2.showImageForEmptyUri(R.drawable.thumb);
        builder2.showImageOnFail(R.drawable.thumb);
        builder2.cacheInMemory(true);
        builder2.cacheOnDisk(true);
        builder2.considerExifParams(true);
        DisplayImageOptions options = builder2.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this.context);
        builder.defaultDisplayImageOptions(options);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(100 * 1024 * 1024);
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
        // The thumbnail file name is the part of the name before " /", with all spaces removed.
        // For example, "Love Status / Hindi" splits into "Love Status" and " Hindi", and gives
        // baseUrl + "catthumb/LoveStatus.png". A name without " /" is used whole.
        String[] separated = category.getName().split(" /");
        String imageName = separated[0].replace(" ", "");
        ImageLoader.getInstance().displayImage(statusAppUtils.baseUrl + "catthumb/" + imageName + ".png", viewHolder.logoView, options, imageListener);

        viewHolder.logoView.setOnClickListener(view -> {

            // When ads are off, or are on but not due now, the app navigates at once. An
            // interstitial is loaded only when both checks pass.
            if (statusAppUtils.isAdEnabled(context)) {
                if (statusAppUtils.shouldShowCategoryAd(context)) {
                    // The dialog can't be cancelled, so it blocks the screen until the listener
                    // dismisses it when the ad loads or fails.
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(context.getResources().getString(R.string.ad_showing));
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // A new InterstitialAd is built for each tap, so each tap loads its own ad.
                    final InterstitialAd interstitialAd = new InterstitialAd(context);

                    // An adMode of 0 picks the test unit id; any other value picks the AppIN unit
                    // id.
                    if (statusAppUtils.adMode == 0) {
                        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_test));
                    } else {
                        interstitialAd.setAdUnitId(context.getResources().getString(R.string.AppIN));
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new CategoryAdListener(this, progressDialog, interstitialAd, category));

                } else {

                    Intent intent = new Intent(context, status_Cat_sub_activity.class);
                    intent.putExtra("keyName", category.getName());
                    intent.putExtra("keyCatName", category.getLanguage());
                    intent.putExtra("keyNameId", category.getNameId());
                    context.startActivity(intent);
                }

            } else {
                Intent intent = new Intent(context, status_Cat_sub_activity.class);
                intent.putExtra("keyName", category.getName());
                intent.putExtra("keyCatName", category.getLanguage());
                intent.putExtra("keyNameId", category.getNameId());
                context.startActivity(intent);
            }


        });

    }

    private static class CategoryFadeImageListener extends SimpleImageLoadingListener {
        /**
         * This static record is separate from the one in AdsAdapter, so the same address can fade
         * once in each adapter class.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        private TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.logoView = itemView.findViewById(R.id.logo);
        }
    }
}
