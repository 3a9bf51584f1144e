/*
 * Builds a tappable list of category entries and tracks which one is highlighted. loadView
 * inflates the ListView, attaches a private adapter over the given list, and returns the ListView
 * to the caller, who places it on screen. Each tap passes the tapped entry's id to the registered
 * OnItemClick, stores the tapped position in flag and redraws the rows, so only that row is
 * highlighted. clearHistory resets flag and redraws, and it only works after loadView has created
 * the adapter.
 */
package com.hr.activity.local;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.entity.TypeEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 类型列表
 *
 */
public class TypeView extends View {

    private ArrayList<TypeEntity> list;
    /**
     * Position of the highlighted row; -1 matches no row, because adapter positions start at 0.
     */
    private int flag = -1;
    private TypeAdapter typeAdapter;
    /**
     * Called on every tap without a null check, so it must be set before the user can tap a row.
     */
    private OnItemClick onItemclick;

    public interface OnItemClick {
        void ItemClick(String categoryid);
    }

    public OnItemClick getOnItemclick() {
        return onItemclick;
    }

    public void setOnItemclick(OnItemClick onItemclick) {
        this.onItemclick = onItemclick;
    }

    public TypeView(Context context) {
        super(context);
    }

    /**
     * Requires loadView to have run first, since typeAdapter is only assigned there.
     */
    public void clearHistory() {
        flag = -1;
        typeAdapter.notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list reference, which the adapter reads directly. Each call makes a new
     * ListView and a new adapter, and clearHistory acts only on the most recent adapter.
     */
    public ListView loadView(final ArrayList<TypeEntity> list) {
        this.list = list;
        ListView inflate = (ListView) LayoutInflater.from(getContext()).inflate(
                R.layout.listview_type, null);

        typeAdapter = new TypeAdapter();
        inflate.setAdapter(typeAdapter);

        inflate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the list directly, so tapping the third row passes
                // list.get(2).getId(). The listener runs before the highlight moves.
                onItemclick.ItemClick(list.get(position).getId());
                flag = position;
                // Forces getView to run again, which repaints both the previous and the new
                // selected row.
                typeAdapter.notifyDataSetChanged();
            }
        });
        return inflate;
    }

    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TypeEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on every call and ignores convertView. The layout centres its
            // single text view.
            LinearLayout ll = new LinearLayout(TypeView.this.getContext());
            TypeEntity item = getItem(position);
            ll.setGravity(Gravity.CENTER);
            TextView tv = new TextView(TypeView.this.getContext());
            tv.setText(item.getCatname());
            // Adds 30 pixels above and below the text, which sets the row height.
            tv.setPadding(0, 30, 0, 30);
            tv.setTextColor(TypeView.this.getContext().getResources()
                    .getColor(R.color.location_textcolor));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(tv, params);

            // 选中项高亮显示
            if (position == flag) {
                // Highlighted row: selected text colour and highlight background. Every other row
                // gets the default text and list background colours.
                tv.setTextColor(getResources().getColor(
                        R.color.person_stylecolor));
                ll.setBackgroundColor(getResources().getColor(
                        R.color.local_list_item_color));
            } else {
                tv.setTextColor(TypeView.this.getContext().getResources()
                        .getColor(R.color.location_textcolor));
                ll.setBackgroundColor(getResources().getColor(
                        R.color.type_list_bg));
            }
            return ll;
        }

    }

}
