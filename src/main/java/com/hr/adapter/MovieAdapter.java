/*
 * Shows a sequence of image URLs, one cell per URL, loading each into its ImageView with afinal's
 * FinalBitmap when FinalLoad reports an SD card. Tapping any image starts ImageShowActivity with
 * every URL and note packed into a MomentsEntity, inside a Bundle stored under "mBundle".
 * addObject appends and refreshes the view, while removeObject clears the list without notifying.
 */
package com.hr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.hr.activity.ImageShowActivity;
import com.hr.entity.MomentsEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MovieAdapter extends BaseAdapter {
    private Context context;
    /**
     * Decides in each constructor whether fb is created. Without an SD card, fb stays null, a
     * toast is shown, and getView skips image loading.
     */
    private FinalLoad load;
    private FinalBitmap fb;
    private ArrayList<String> list;
    /**
     * Only the three-argument constructor assigns this; after the one-argument constructor it
     * stays null and is passed as the notes on click.
     */
    ArrayList<String> notelist;

    public MovieAdapter(Context context) {
        this.context = context;
        load = new FinalLoad();
        if (load.existSDCard()) {
            fb = load.initFinalBitmap(context);
        } else {
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
        }

        list = new ArrayList<String>();

    }

    public MovieAdapter(Context context, ArrayList<String> list,
                        ArrayList<String> notelist) {
        this.context = context;
        load = new FinalLoad();
        if (load.existSDCard()) {
            fb = load.initFinalBitmap(context);
        } else {
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
        }
        this.list = list;
        this.notelist = notelist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int location) {
        return list.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addObject(String url) {
        list.add(url);
        notifyDataSetChanged();
    }

    /**
     * Unlike addObject, this does not call notifyDataSetChanged, so the caller must refresh the
     * view.
     */
    public void removeObject() {
        list.clear();
    }

    @Override
    public View getView(final int location, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new cell and registers a new click
        // listener.
        View view = LayoutInflater.from(context).inflate(R.layout.movie, null);
        ImageView image = (ImageView) view.findViewById(R.id.movie_image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the whole URL list and notes; the tapped location is not
                // included.
                Intent intent = new Intent();
                Bundle buile = new Bundle();
                MomentsEntity entity = new MomentsEntity();
                entity.setImgs(list);
                entity.setImgNotes(notelist);
                buile.putSerializable("MomentsEntity", entity);
                intent.putExtra("mBundle", buile);
                intent.setClass(context, ImageShowActivity.class);
                context.startActivity(intent);
            }
        });

        if (fb != null) {
            // Empty URLs are skipped, leaving that cell's image as inflated.
            if (!"".equals(getItem(location))) {
                fb.display(image, getItem(location));
            }
        }

        return view;
    }

}
