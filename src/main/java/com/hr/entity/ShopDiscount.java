/*
 * Moves one discount value between activities as a Parcelable; price is the single field written
 * and read, so any new field must be added to writeToParcel and createFromParcel in the same
 * order.
 */
package com.hr.entity;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺手机支付折扣（店铺的 discounts），price 是折扣，例如 "8.5"。
 * Parcelable: ShopPayActivity reads it with getParcelableExtra("discount").
 */
public class ShopDiscount implements Parcelable {
	String price;

	/**
	 * A null object or a missing key gives price "".
	 */
	public ShopDiscount(JSONObject json) {
		this.price = json == null ? "" : json.optString("price");
	}

	public String getPrice() {
		return price;
	}

	public static final Creator<ShopDiscount> CREATOR = new Creator<ShopDiscount>() {
		@Override
		public ShopDiscount createFromParcel(Parcel source) {
			// Passing null takes the "" branch of the constructor; readString then replaces that
			// price with the parcelled value.
			ShopDiscount discount = new ShopDiscount(null);
			discount.price = source.readString();
			return discount;
		}

		@Override
		public ShopDiscount[] newArray(int size) {
			return new ShopDiscount[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(price);
	}
}
