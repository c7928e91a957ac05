/*
 * Shows a list of app promotion rows built from five parallel JSON arrays under a "ResultData"
 * object: links, app names, image addresses, descriptions and hide flags, all read at the same row
 * index. The constructor fills the arrays once, and updateFromJson replaces them and redraws the
 * list. The row count comes from the link array alone, so binding assumes the other arrays have an
 * entry at every index the link array has. Binding sets the texts, hides flagged rows, loads the
 * icon through the ImageLoader singleton, and makes the row open its link when tapped.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.alvinex.dp.dpandstatus.status.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Starts as an empty array, so the list shows no rows until a "link" array has been read; the
     * other arrays have no default value.
     */
    private JSONArray links = new JSONArray();
    private JSONArray images;
    private JSONArray appNames;
    private JSONArray descriptions;
    private JSONArray hiddenFlags;
    /**
     * One listener instance serves every row of this adapter; its record of faded images is
     * static, so that record is shared by all instances of the listener class.
     */
    private ImageLoadingListener imageListener = new AdsFadeImageListener();

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single ads_cell layout, so one view type is enough.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Only the link array sets the count: four links give four rows, whatever the lengths of
        // the other arrays.
        return links.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AdsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ads_cell, viewGroup, false));
    }

    /**
     * Reads the keys in the order link, appName, image, desc, appHide. If getJSONArray throws at
     * any key, the keys after it are not read, so those fields stay null while the earlier ones
     * hold their new arrays.
     */
    public AdsAdapter(Context context, JSONObject jsonObject) {
        this.context = context;
        JSONObject jObj = null;
        try {
            // If "ResultData" is missing or is not an object, jObj stays null and nothing below
            // runs, which leaves the adapter with zero rows.
            jObj = jsonObject.getJSONObject("ResultData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj != null) {
            try {//link
                if (jObj.getJSONArray("link") != null) {
                    Log.e("Hello", "not null link  "+jObj);
                    this.links = jObj.getJSONArray("link");
                }
                if (jObj.getJSONArray("appName") != null) {
                    this.appNames = jObj.getJSONArray("appName");
                }
                if (jObj.getJSONArray("image") != null) {
                    this.images = jObj.getJSONArray("image");
                }
                if (jObj.getJSONArray("desc") != null) {
                    this.descriptions = jObj.getJSONArray("desc");
                }
                if (jObj.getJSONArray("appHide") != null) {
                    this.hiddenFlags = jObj.getJSONArray("appHide");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses the same parsing as the constructor, for an adapter that is already attached to a list.
     * notifyDataSetChanged runs only if all five keys were read; if one throws, the arrays read
     * before it are replaced but the list is not told to redraw.
     */
    public void updateFromJson(JSONObject jsonObject) {
        JSONObject jObj = null;
        try {
            jObj = jsonObject.getJSONObject("ResultData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj != null) {
            try {//link
                if (jObj.getJSONArray("link") != null) {
                    Log.e("Hello", "not null link  "+jObj);
                    this.links = jObj.getJSONArray("link");

                }
                if (jObj.getJSONArray("appName") != null) {
                    this.appNames = jObj.getJSONArray("appName");
                }
                if (jObj.getJSONArray("image") != null) {
                    this.images = jObj.getJSONArray("image");
                }
                if (jObj.getJSONArray("desc") != null) {
                    this.descriptions = jObj.getJSONArray("desc");
                }
                if (jObj.getJSONArray("appHide") != null) {
                    this.hiddenFlags = jObj.getJSONArray("appHide");
                }
                notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast holds.
        final AdsViewHolder adsViewHolder = (AdsViewHolder) holder;

        try {
            // Each field reads the same index, so the arrays must line up entry by entry: the name
            // at index 2 goes with the description, image, hide flag and link at index 2. If the
            // index is missing from an array, the JSONException is printed and the view keeps
            // whatever text a recycled row last had.
            adsViewHolder.nameView.setText(this.appNames.get(holder.getAdapterPosition()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            adsViewHolder.descView.setText(this.descriptions.get(holder.getAdapterPosition()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An entry is hidden when its "appHide" value equals the app_ads_name string resource.
            // Setting 0x0 layout params, as well as GONE, keeps the row from taking any space in
            // the list. A recycled row that hid an entry gets its own size back for a shown one.
            if (hiddenFlags.get(holder.getAdapterPosition()).toString().equals(context.getResources().getString(R.string.app_ads_name))){
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(adsViewHolder.shownParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One placeholder icon covers three cases: loading, an empty address and a failed load.
        // Images are cached in memory and on disk, and EXIF orientation is applied.
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.showImageOnLoading(R.drawable.loading_icon);
        builder2.showImageForEmptyUri(R.drawable.loading_icon);
        builder2.showImageOnFail(R.drawable.loading_icon);
        builder2.cacheInMemory(true);
        builder2.cacheOnDisk(true);
        builder2.considerExifParams(true);
        DisplayImageOptions options = builder2.build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this.context);
        builder.defaultDisplayImageOptions(options);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes. Cached files are named by
        // the MD5 hash of their address.
        builder.diskCacheSize(100 * 1024 * 1024);
        ImageLoaderConfiguration config = builder.build();

        // displayImage needs a configured singleton, so init comes before it.
        ImageLoader.getInstance().init(config);
        try {
            // The address comes from the "image" array at this row's index. The shared listener
            // fades the image in only the first time that address loads.
            ImageLoader.getInstance().displayImage(this.images.get(holder.getAdapterPosition()).toString(), adsViewHolder.thumbnailView, options, this.imageListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The position is read when the row is tapped, not when it is bound, so the link follows
        // the row if items move. The link string is parsed as a URI and opened with ACTION_VIEW
        // from the adapter's context.
        adsViewHolder.topLayout.setOnClickListener(view -> {
            try {
                Log.e("Hello", "not null link  "+links.get(holder.getAdapterPosition()).toString());
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(holder.getAdapterPosition()).toString())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fades in each image address only on its first successful load. Later loads of the same
     * address, such as when a recycled row is bound again, appear at once.
     */
    private static class AdsFadeImageListener extends SimpleImageLoadingListener {
        /**
         * A synchronized list, shared by all instances of this listener. It grows by one entry for
         * each distinct address and is never cleared here.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                if (!displayedImages.contains(imageUri)) {
                    // The fade lasts 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private TextView nameView;
        ImageView thumbnailView;
        RelativeLayout topLayout;
        /**
         * Captured right after inflation, before any bind can replace the row's params with 0x0
         * ones.
         */
        final ViewGroup.LayoutParams shownParams;

        AdsViewHolder(View itemView) {
            super(itemView);
            this.shownParams = itemView.getLayoutParams();
            this.nameView = itemView.findViewById(R.id.name);
            this.thumbnailView = itemView.findViewById(R.id.thumbnail);
            this.descView = itemView.findViewById(R.id.desc);
            this.topLayout = itemView.findViewById(R.id.topVIew);
        }
    }
}
