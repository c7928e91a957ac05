/*
 * Feeds a list-style view with one row per font, and each row shows the font's name drawn in that
 * font, loaded by file name from the app's fonts/ assets. Rows whose position is in the static
 * selectedPositions list get a grey background, so whoever changes that list must refresh the view
 * before the colours update. Row views are reused through a holder kept in the view's tag.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinex.dp.dpandstatus.status.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {
    /**
     * This list is static and shared by every FontAdapter. Listed positions get grey #AAAAAA,
     * other positions white.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    Activity activity;
    ArrayList<FontItem> fonts;
    int layoutId;
    Typeface typeface;

    public FontAdapter(ArrayList<FontItem> fonts, int layoutId, Activity activity) {
        this.fonts = fonts;
        this.layoutId = layoutId;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.fonts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the font's file name, not the FontItem itself.
        return this.fonts.get(position).getFileName();
    }

    @Override
    public long getItemId(int position) {
        // Ids start at 1, so position 0 gives id 1.
        return position + 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FontViewHolder holder;
        if (view == null) {
            holder = new FontViewHolder();
            view = LayoutInflater.from(this.activity).inflate(this.layoutId, viewGroup, false);
            holder.nameView = view.findViewById(R.id.tv_font_type_name);
            holder.fontTypesLayout = view.findViewById(R.id.ll_font_types);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }
        // The typeface is created from assets on every bind, and the field keeps only the most
        // recent one.
        this.typeface = Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/" + this.fonts.get(position).getFileName());

        holder.nameView.setText(this.fonts.get(position).getName());
        holder.nameView.setTypeface(this.typeface);
        // contains() compares the boxed position by value, so position 3 matches an entry of 3.
        holder.fontTypesLayout.setBackgroundColor(selectedPositions.contains(position) ? Color.parseColor("#AAAAAA") : Color.WHITE);
        return view;
    }

    public class FontViewHolder {
        TextView nameView;
        LinearLayout fontTypesLayout;
    }
}
