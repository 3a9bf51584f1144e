/*
 * Holds one shop's start-up data: contact and location strings, opening hours, a menu flag and two
 * nested lists, one of PreActionEntity and one of PreferentialEntity. The JSON constructor reads
 * the flat fields with opt accessors. It turns each element of the preAction array, and of the
 * info array inside the preferential object, into an entry of the matching list. The long
 * constructor and the setters store the caller's list objects themselves, so later changes to
 * those lists show through the getters.
 */
package com.hr.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoWifiShopInitEntity {
	String averageconsumer;
	String phone;
	String shopid;
	String address;
	String showpic;
	ArrayList<PreActionEntity> preActionList; //预动作
	ArrayList<PreferentialEntity> preferentialList;//优惠信息
	String closetime;
	String shopname;
	/**
	 * Read from the integer key showMenuFlag; a missing or non-numeric value gives 0.
	 */
	int showMenuFlag;
	String opentime;
	public int getShowMenuFlag() {
		return showMenuFlag;
	}

	public void setShowMenuFlag(int showMenuFlag) {
		this.showMenuFlag = showMenuFlag;
	}

	public String getAverageconsumer() {
		return averageconsumer;
	}

	public void setAverageconsumer(String averageconsumer) {
		this.averageconsumer = averageconsumer;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public ArrayList<PreActionEntity> getPreActionList() {
		return preActionList;
	}

	public void setPreActionList(ArrayList<PreActionEntity> preActionList) {
		this.preActionList = preActionList;
	}

	public ArrayList<PreferentialEntity> getPreferentialList() {
		return preferentialList;
	}

	public void setPreferentialList(ArrayList<PreferentialEntity> preferentialList) {
		this.preferentialList = preferentialList;
	}

	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}


	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	
	/**
	 * Parameter order differs from field order: opentime comes before showMenuFlag, which is the
	 * last argument.
	 */
	public NoWifiShopInitEntity(String averageconsumer,
			String phone, String shopid, String address, String showpic,
			ArrayList<PreActionEntity> preActionList,
			ArrayList<PreferentialEntity> preferentialList, String closetime,
			String shopname,String opentime,int showMenuFlag) {
		this.averageconsumer = averageconsumer;
		this.phone = phone;
		this.shopid = shopid;
		this.address = address;
		this.showpic = showpic;
		this.preActionList = preActionList;
		this.preferentialList = preferentialList;
		this.closetime = closetime;
		this.shopname = shopname;
		this.showMenuFlag = showMenuFlag;
		this.opentime = opentime;
	}

	public NoWifiShopInitEntity(JSONObject jsonObject) {
		this.showMenuFlag = jsonObject.optInt("showMenuFlag");
		this.averageconsumer = jsonObject.optString("averageconsumer");
		this.phone = jsonObject.optString("phone");
		this.shopid = jsonObject.optString("shopid");
		this.address = jsonObject.optString("address");
		this.showpic = jsonObject.optString("showpic");
		// Both lists are created before parsing, so after this constructor they are never null,
		// only empty when the keys are missing.
		this.preActionList = new ArrayList<PreActionEntity>();
		JSONArray preChonAry = jsonObject.optJSONArray("preAction");
		if (preChonAry != null) {
			for (int i = 0; i < preChonAry.length(); i++) {
				// Each array element must be a JSON object; anything else makes the cast throw
				// ClassCastException out of the constructor.
				JSONObject lis = (JSONObject) preChonAry.opt(i);
				PreActionEntity pre = new PreActionEntity(lis);
				this.preActionList.add(pre);
			}
		}
		this.preferentialList = new ArrayList<PreferentialEntity>();
		JSONObject preferential = jsonObject.optJSONObject("preferential");
		// A missing preferential object and a preferential object without an info array both leave
		// the list empty. For example, {"preferential":{"info":[{...},{...}]}} gives two
		// PreferentialEntity entries.
		JSONArray infoarray = preferential != null ? preferential.optJSONArray("info") : null;
		if (infoarray != null) {
			for (int i = 0; i < infoarray.length(); i++) {
				JSONObject lis = (JSONObject) infoarray.opt(i);
				PreferentialEntity pre = new PreferentialEntity(
						lis);
				this.preferentialList.add(pre);
			}
		}
		this.closetime = jsonObject.optString("closetime");
		this.shopname = jsonObject.optString("shopname");
		this.opentime = jsonObject.optString("opentime");
	}

}
