/*
 * Shows the shopping cart held in the application-wide list DHotelApplication.shopCardEntities,
 * with plus and minus buttons on each row and a total price label. The adapter receives that same
 * list object, so quantity edits and row removals change the global cart directly. After each
 * change, the total is read again from Utils.getShopCardTitalPrice. The settle button opens
 * SureOrderActivity unless the cart is empty.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.ShopCardEntity;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class NewShopCartctivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;
    private TextView titlename;
    private TextView shopTitalPrice;
    protected String TAG = "ShopCartctivity";
    private XListView listView;
    private ShopCartAdapter shopCartAdapter;
    private Button buttonSettle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart_new);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    public void initView() {

        initTitle();
        shopTitalPrice = (TextView) findViewById(R.id.shop_tital_price);
        buttonSettle = (Button) findViewById(R.id.button_settle);
        buttonSettle.setOnClickListener(this);

        // The total is computed once here and recomputed after each plus or minus tap.
        shopTitalPrice.setText(Utils.getShopCardTitalPrice() + "");

        listView = (XListView) findViewById(R.id.list_shop_cart);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // The adapter stores this reference, not a copy, so removals made through the adapter also
        // shrink the global cart.
        shopCartAdapter = new ShopCartAdapter(NewShopCartctivity.this, DHotelApplication.shopCardEntities);
        UtilsDebug.Log("-----------------------", DHotelApplication.shopCardEntities.size() + DHotelApplication.shopCardEntities.toString());
        listView.setAdapter(shopCartAdapter);

        super.initView();
    }

    private void initTitle() {
        titlename = (TextView) this.findViewById(R.id.title_name);
        titlename.setText("购物车");

        back = (ImageView) this
                .findViewById(R.id.gohome_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.gohome_btn:
                finish();
                break;

            case R.id.button_settle:
                // With an empty cart the screen stays open and shows a toast, so an order is only
                // started with at least one entry.
                if (DHotelApplication.shopCardEntities.size() == 0) {
                    Utils.ShowToast(this, "购物车为空，请添加商品到购物车");
                    break;
                }
                Intent intent = new Intent(this, SureOrderActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Binds cart entries to rows. As an inner class, its click handlers can update the activity's
     * total label and shopCartAdapter field.
     */
    public class ShopCartAdapter extends BaseAdapter {
        Context context;
        private ArrayList<ShopCardEntity> lists;
        private FinalLoad load;
        private FinalBitmap fb;
        protected double newPrice = 0;
        Activity activity;

        public ShopCartAdapter(Activity activitys, ArrayList<ShopCardEntity> lists) {
            this.lists = lists;
            this.activity = activitys;
            load = new FinalLoad();
            // Images load only when an SD card is present. Otherwise fb stays null and every row
            // shows no image.
            if (load.existSDCard()) {
                fb = load.initFinalBitmap(activitys);
            } else {
                Toast.makeText(activitys, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends to the shared cart without notifying the list, so a refresh needs
         * notifyDataSetChanged.
         */
        public void addItem(ShopCardEntity items) {
            lists.add(items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled through a ViewHolder stored as the view tag. Listeners are
            // reattached on every bind, so they refer to the current entity and position.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.list_shop_cart_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShopCardEntity entity = lists.get(position);

            // A recycled row's image is cleared when there is nothing to show, so it does not keep
            // the previous entry's picture.
            if (fb != null && entity.getShopImg() != null && !"".equals(entity.getShopImg())) {
                fb.display(holder.shopImg, entity.getShopImg());
            } else {
                holder.shopImg.setImageDrawable(null);
            }

            holder.shopNmae.setText(entity.getShopName());
            holder.shopPrice.setText(entity.getShopPrice() + "元");
            holder.shopNumber.setText(entity.getNumber());

            holder.sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity is read back from the label rather than the entity.
                    // Integer.valueOf throws NumberFormatException if the label is not an integer.
                    int num = Integer.valueOf(holder.shopNumber.getText().toString());
                    if (num > 0) {

                        num -= 1;
                        entity.setNumber(num + "");

                        holder.shopNumber.setText(num + "");
                    }
                    // Reaching zero removes the row. For example, a quantity of 1 becomes 0, the
                    // entry is removed from the shared cart, and the list rebinds so the remaining
                    // rows get new positions.
                    if (num == 0) {
                        lists.remove(position);
                        shopCartAdapter.notifyDataSetChanged();
                    }

                    // When the cart is empty, the label is set to 0 directly instead of calling
                    // the total helper.
                    if (DHotelApplication.shopCardEntities.size() > 0) {
                        shopTitalPrice.setText(Utils.getShopCardTitalPrice() + "");
                    } else {
                        shopTitalPrice.setText("0");
                    }

                }
            });

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.valueOf(holder.shopNumber.getText().toString());
                    // Only positive quantities are incremented. A row never stays at 0, because
                    // the minus button removes it.
                    if (num > 0) {
                        num += 1;
                        entity.setNumber(num + "");
                        holder.shopNumber.setText(num + "");

                    }
                    shopTitalPrice.setText(Utils.getShopCardTitalPrice() + "");

                }
            });
            return convertView;
        }

        public class ViewHolder {
            ImageView shopImg;
            TextView shopNmae;
            TextView shopPrice;
            TextView shopNumber;

            ImageView sub;
            ImageView add;

            public ViewHolder(View v) {
                shopImg = (ImageView) v.findViewById(R.id.shop_img);
                shopNmae = (TextView) v.findViewById(R.id.shop_name);
                shopPrice = (TextView) v.findViewById(R.id.shop_price);
                shopNumber = (TextView) v.findViewById(R.id.number);
                sub = (ImageView) v.findViewById(R.id.sub);
                add = (ImageView) v.findViewById(R.id.add);

            }
        }
    }
}
