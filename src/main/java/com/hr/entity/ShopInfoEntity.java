/*
 * Carries one info item shown on a shop's page: its id, the shop id and the text. It can be built
 * from a JSON object or restored from an Android Parcel.
 */
package com.hr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONObject;

/**
 * @describe 商家页面显示的商家资讯
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopInfoEntity implements Parcelable{
	String id;//这个资讯的id
	String info_shopid; //店铺id
	String info_content;//资讯内容 
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInfo_shopid() {
		return info_shopid;
	}
	public void setInfo_shopid(String info_shopid) {
		this.info_shopid = info_shopid;
	}
	public String getInfo_content() {
		return info_content;
	}
	public void setInfo_content(String info_content) {
		this.info_content = info_content;
	}
	/**
	 * optString returns an empty string for a missing key. The JSON keys "shopid" and "info" map
	 * to info_shopid and info_content.
	 */
	public ShopInfoEntity(JSONObject info){
		this.id=info.optString("id");
		this.info_shopid=info.optString("shopid");
		this.info_content=info.optString("info");
	}
	public ShopInfoEntity(String id,String info_shopid,String info_content) {
		this.id = id;
		this.info_shopid = info_shopid;
		this.info_content = info_content;
	}
	public static final Creator<ShopInfoEntity> CREATOR = new Creator<ShopInfoEntity>() {
		@Override
		public ShopInfoEntity createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads come back in the same
			// order writeToParcel wrote them: id, shop id, content.
			return new ShopInfoEntity(source.readString(), source.readString(), source.readString());
		}
		@Override
		public ShopInfoEntity[] newArray(int size) {
			return new ShopInfoEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in CREATOR.createFromParcel; reordering
		// either side would swap the fields.
		dest.writeString(id);
		dest.writeString(info_shopid);
		dest.writeString(info_content);
	}
	
}
