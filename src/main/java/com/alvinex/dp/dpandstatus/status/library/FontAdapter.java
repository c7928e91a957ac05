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
     * This list is static and shared by every FontAdapter. Listed positions get grey #AAAAAA.
     * Other positions get -1, which as a colour int is 0xFFFFFFFF, opaque white.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    Activity activity;
    ArrayList<FontItem> fonts;
    int layoutId;
    Typeface typeface;

    public FontAdapter(ArrayList<FontItem> arrayList, int i, Activity activity2) {
        this.fonts = arrayList;
        this.layoutId = i;
        this.activity = activity2;
    }

    @Override
    public int getCount() {
        return this.fonts.size();
    }

    @Override
    public Object getItem(int i) {
        // This returns the font's file name, not the FontItem.
        return this.fonts.get(i).getFileName();
    }

    @Override
    public long getItemId(int i) {
        // Ids are offset by one, so position 0 has id 1.
        return i + 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FontViewHolder holder;
        // Rows are recycled through the holder stored in the view's tag.
        if (view == null) {
            holder = new FontViewHolder();
            view = LayoutInflater.from(this.activity).inflate(this.layoutId, viewGroup, false);
            holder.nameView = view.findViewById(R.id.tv_font_type_name);
            holder.fontTypesLayout = view.findViewById(R.id.ll_font_types);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }
        // The typeface is loaded again from assets/fonts/<fileName> on every bind, including
        // recycled rows.
        this.typeface = Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/" + this.fonts.get(i).getFileName());

        holder.nameView.setText(this.fonts.get(i).getName());
        holder.nameView.setTypeface(this.typeface);
        holder.fontTypesLayout.setBackgroundColor(selectedPositions.contains(Integer.valueOf(i)) ? Color.parseColor("#AAAAAA") : -1);
        return view;
    }

    public class FontViewHolder {
        TextView nameView;
        LinearLayout fontTypesLayout;
    }
}
