/*
 * Lays out a list of IndustryCategory names as rows of four coloured TextViews. The adapter counts
 * rows rather than items, so getView maps each row position to four list indices. It fills the
 * cells of a full row, fills only the leading cells of the final row, and hides the cells that row
 * leaves unfilled. Background colours are drawn at random from the colors table on every bind, so
 * a rebound row can change colour.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.personaltailor.IndustryCategory;
import com.jalmevex.zibo.R;

import java.util.List;
import java.util.Random;

public class AnomalyControlAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Cells per row. The index arithmetic in getView and the row count in getCount both depend on
     * it.
     */
    private int number = 4;
    List<IndustryCategory> list;

    /**
     * Random colour pool; each entry appears twice, so every colour is twice as likely as with a
     * six-entry table only in relative size, not in odds.
     */
    int[] colors = new int[]{R.color.color_orange, R.color.color_pink,
            R.color.color_purple, android.R.color.holo_blue_bright,
            android.R.color.holo_red_dark, android.R.color.holo_green_light,
            R.color.color_orange, R.color.color_pink, R.color.color_purple,
            android.R.color.holo_blue_bright, android.R.color.holo_red_dark,
            android.R.color.holo_green_light};

    public AnomalyControlAdapter(Context context, List<IndustryCategory> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        // Row count is ceil((size+1)/4). For example, 6 items give ceil(7/4) = 2 rows: row 0 holds
        // indices 0 to 3, and row 1 holds 4 and 5.
        return (int) Math.ceil((list.size() + 1) * 1.0 / number);
    }

    @Override
    public Object getItem(int arg0) {

        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.photography_control, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // po is 1-based and cells take indices po*4-4 to po*4-1. Example: positon 1 gives po 2 and
        // indices 4, 5, 6, 7.
        int po = positon + 1; // 4个一行 position
        // 从0开始
        // 每个 item的position
        int fr = po * number - number; // 第一个
        // Derived as po*4-3 rather than fr+1; both give the same value for number 4.
        int s = po * number - 3; // 第二个
        int t = po * number - 2;// 第三个
        int fou = po * number - 1;// 第四个

        // Every row but the last fills all four cells. The last fills size % 4 cells, and cells it
        // leaves unfilled are hidden.
        int filled = positon + 1 != getCount() ? number : list.size() % number;
        holder.tv1.setVisibility(filled > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.tv2.setVisibility(filled > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.tv3.setVisibility(filled > 2 ? View.VISIBLE : View.INVISIBLE);
        holder.tv4.setVisibility(filled > 3 ? View.VISIBLE : View.INVISIBLE);
        // Full rows take the fixed path and index all four slots. Only the last row consults size
        // % 4.
        if (positon + 1 != getCount()) {
            holder.tv1.setText(list.get(fr).getName());
            holder.tv1.setBackgroundColor(mContext.getResources().getColor(
                    colors[new Random().nextInt(colors.length)]));
            holder.tv2.setText(list.get(s).getName());
            holder.tv2.setBackgroundColor(mContext.getResources().getColor(
                    colors[new Random().nextInt(colors.length)]));
            holder.tv3.setText(list.get(t).getName());
            holder.tv3.setBackgroundColor(mContext.getResources().getColor(
                    colors[new Random().nextInt(colors.length)]));
            holder.tv4.setText(list.get(fou).getName());
            holder.tv4.setBackgroundColor(mContext.getResources().getColor(
                    colors[new Random().nextInt(colors.length)]));
        } else {
            // Only the cells that the visibility step above left visible get text and colour here.
            // Case 0 writes nothing, and all four cells of that row stay hidden.
            switch (list.size() % number) {
                case 0:
                    break;
                case 1:
                    holder.tv1.setText(list.get(fr).getName());
                    holder.tv1.setBackgroundColor(mContext.getResources()
                            .getColor(
                                    colors[new Random().nextInt(colors.length)]));
                    break;
                case 2:
                    holder.tv1.setText(list.get(fr).getName());
                    holder.tv1.setBackgroundColor(mContext.getResources()
                            .getColor(
                                    colors[new Random().nextInt(colors.length)]));
                    holder.tv2.setText(list.get(s).getName());
                    holder.tv2.setBackgroundColor(mContext.getResources()
                            .getColor(
                                    colors[new Random().nextInt(colors.length)]));
                    break;
                case 3:
                    holder.tv1.setText(list.get(fr).getName());
                    holder.tv1.setBackgroundColor(mContext.getResources()
                            .getColor(
                                    colors[new Random().nextInt(colors.length)]));
                    holder.tv2.setText(list.get(s).getName());
                    holder.tv2.setBackgroundColor(mContext.getResources()
                            .getColor(
                                    colors[new Random().nextInt(colors.length)]));
                    holder.tv3.setText(list.get(t).getName());
                    holder.tv3.setBackgroundColor(mContext.getResources()
                            .getColor(
                                    colors[new Random().nextInt(colors.length)]));
                    break;

            }
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv1, tv2, tv3, tv4;

        ViewHolder(View v) {
            tv1 = (TextView) v.findViewById(R.id.textView1);
            tv2 = (TextView) v.findViewById(R.id.textView2);
            tv3 = (TextView) v.findViewById(R.id.textView3);
            tv4 = (TextView) v.findViewById(R.id.textView4);
        }
    }

}
