/*
 * Holds one shop's data as parsed from a server JSON object, and is Serializable so it can be
 * stored or passed as a whole. The JSON constructor copies the plain fields and builds two nested
 * parts: a list of ShopInfoEntity items taken from preferential.info, and a ShopDiscount taken
 * from discounts. After construction, the getters and setters are the only access. Fields read
 * with optString come out as empty strings when their key is missing. Fields guarded by has() keep
 * their Java defaults (null or 0) unless their own fallback is set below.
 */
package com.hr.entity;

import com.hr.util.UtilsDebug;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String showpic2;
	private String showpic3;
	private String closetime;
	private String areaid;
	private String preferential;
	private String info;
	//商家页显示的优惠信息
	private ArrayList<ShopInfoEntity> infoList=new ArrayList<ShopInfoEntity>();
	/**
	 * Stays null when the JSON has no "discounts" key.
	 */
	private ShopDiscount discount;
	private String used;
	private String provinceid;
	private String shopname;
	/**
	 * The JSON constructor does not read this field, so it stays 0 until setIsfav is called.
	 */
	private int isfav;
	private String cityid;
	private String averageconsumer;
	private String address;
	private String shopid;
	private String distance;
	private String showpic;
	private String longitude;
	private String latitude;
	private String opentime;
	private String model;// 商家风格模板
	private String savename;// 保存到桌面的title
	private String telephone;
	/**
	 * gw_id, hostpodid and routermac are not read by the JSON constructor; they stay null until
	 * their setters run.
	 */
	private String gw_id;
	private String hostpodid;
	private String routermac;
	private String savehttpicon;// 保存到桌面时图标
	/**
	 * Filled from the JSON key "secondname", not from a key named sort.
	 */
	private String sort;
	private int indextype;
	private String moduleName;// 类型，指定在现实到商家主页上的分类
	/**
	 * Filled from the JSON key "categoryid"; the JSON constructor falls back to 73 when that key
	 * is missing.
	 */
	private int parentid;// 父分类id
	private int isvshop;
	private int ishidetime;
	private String opentime2;
	private String closetime2;
	private int isfee;//是否设置优惠买单
	private String xiaofei;
	private String shopintro;
	private String groupbuymsg;
	private String logo;
	private String sell_isshow;
	public ShopEntity() {
	}

	public String getSell_isshow() {
		return sell_isshow;
	}

	public void setSell_isshow(String sell_isshow) {
		this.sell_isshow = sell_isshow;
	}

	public String getGroupbuymsg() {
		return groupbuymsg;
	}

	public void setGroupbuymsg(String groupbuymsg) {
		this.groupbuymsg = groupbuymsg;
	}

	/**
	 * Assignments run in source order inside one try. If a getString or getInt call throws
	 * JSONException, for example because "indextype" holds "abc", the rest of the body is skipped.
	 * Fields assigned before the failure keep their values, and the later ones stay at their
	 * defaults: sort and the fields before it are set, while moduleName stays null and parentid
	 * stays 0 instead of their fallbacks.
	 */
	public ShopEntity(JSONObject json) {
		try {
			this.showpic2 = json.optString("showpic2");
			this.showpic3 = json.optString("showpic3");
			this.closetime = json.optString("closetime");
			this.areaid = json.optString("areaid");
			// optJSONObject returns null when the key is missing or is not an object, so a string
			// or array under "preferential" adds no info items.
			JSONObject jsonpre = json.optJSONObject("preferential");
			if(jsonpre!=null){
				JSONArray array2 = jsonpre.optJSONArray("info");
				if (array2 != null) {
					for (int i = 0; i < array2.length(); i++) {
						// Each element must be a JSON object. The cast throws ClassCastException
						// otherwise, and the JSONException handler below does not catch it.
						JSONObject obj = (JSONObject) array2.get(i);
						ShopInfoEntity shopinfo = new ShopInfoEntity(obj);
						infoList.add(shopinfo);
					}
				}
			}
			// If "discounts" is present but not an object, optJSONObject yields null and
			// ShopDiscount receives null.
			if (json.has("discounts")) {
				JSONObject disjson = json.optJSONObject("discounts");
				this.discount = new ShopDiscount(disjson);
			}
			this.address = json.optString("address");
			this.used = json.optString("used");
			this.provinceid = json.optString("provinceid");
			this.shopname = json.optString("shopname");
			this.cityid = json.optString("cityid");
			this.averageconsumer = json.optString("averageconsumer");
			this.shopid = json.optString("shopid");
			this.distance = json.optString("distance");
			this.showpic = json.optString("showpic");
			this.longitude = json.optString("longitude");
			this.latitude = json.optString("latitude");
			this.opentime = json.optString("opentime");
			this.model = json.optString("model");
			// The JSON key "desktopimg" feeds savehttpicon, and "desktopname" feeds savename on
			// the line after the log call.
			this.savehttpicon = json.optString("desktopimg");
			UtilsDebug.Log("savepic",savehttpicon);
			this.savename = json.optString("desktopname");
			this.telephone = json.optString("telephone");
			if (json.has("secondname")) {
				this.sort = json.getString("secondname");
			}
			if (json.has("indextype")) {
				// getInt also accepts numeric strings such as "2", but any other text throws and
				// ends parsing early.
				this.indextype = json.getInt("indextype");
			}
			if(json.has("isfee")){
				this.isfee = json.getInt("isfee");
			}
			if(json.has("xiaofei")){
				this.xiaofei = json.getString("xiaofei");
			}
			if(json.has("shopintro")){
				this.shopintro = json.getString("shopintro");//商家简介
			}
			//商家logo
			if(json.has("logo")){
				this.logo = json.getString("logo");
			}
			//类型
			if (json.has("moduleName")) {
				this.moduleName = json.getString("moduleName");
			}else {
				this.moduleName = "";
			}
			//父分类id
			if (json.has("categoryid")) {
				this.parentid = json.getInt("categoryid");
			}else {
				this.parentid = 73;//无分类
			}
			if (json.has("isvshop")) {
				this.isvshop = json.getInt("isvshop");
			}
			
			if(json.has("ishidetime")){
				this.ishidetime = json.getInt("ishidetime");
			}
			if(json.has("opentime2")){
				this.opentime2 = json.getString("opentime2");
			}
			if(json.has("closetime2")){
				this.closetime2 = json.getString("closetime2");
			}
			if(json.has("groupbuymsg")){
				this.groupbuymsg = json.getString("groupbuymsg");
			}
			if(json.has("sell_isshow")){
				this.sell_isshow=json.getString("sell_isshow");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getPreferential() {
		return preferential;
	}

	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getAverageconsumer() {
		return averageconsumer;
	}

	public void setAverageconsumer(String averageconsumer) {
		this.averageconsumer = averageconsumer;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ShopDiscount getDiscount() {
		return discount;
	}

	public void setDiscount(ShopDiscount discount) {
		this.discount = discount;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSavename() {
		return savename;
	}

	public void setSavename(String savename) {
		this.savename = savename;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getIndextype() {
		return indextype;
	}

	public void setIndextype(int indextype) {
		this.indextype = indextype;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getShowpic2() {
		return showpic2;
	}

	public void setShowpic2(String showpic2) {
		this.showpic2 = showpic2;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getIsvshop() {
		return isvshop;
	}

	public void setIsvshop(int isvshop) {
		this.isvshop = isvshop;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public String getShowpic3() {
		return showpic3;
	}

	public void setShowpic3(String showpic3) {
		this.showpic3 = showpic3;
	}

	public int getIshidetime() {
		return ishidetime;
	}

	public void setIshidetime(int ishidetime) {
		this.ishidetime = ishidetime;
	}

	public String getOpentime2() {
		return opentime2;
	}

	public void setOpentime2(String opentime2) {
		this.opentime2 = opentime2;
	}

	public String getClosetime2() {
		return closetime2;
	}

	public void setClosetime2(String closetime2) {
		this.closetime2 = closetime2;
	}

	public int getIsfee() {
		return isfee;
	}

	public void setIsfee(int isfee) {
		this.isfee = isfee;
	}

	public String getXiaofei() {
		return xiaofei;
	}

	public void setXiaofei(String xiaofei) {
		this.xiaofei = xiaofei;
	}

	public String getShopintro() {
		return shopintro;
	}

	public void setShopintro(String shopintro) {
		this.shopintro = shopintro;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Returns the live list, so callers that modify it also change this entity.
	 */
	public ArrayList<ShopInfoEntity> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ShopInfoEntity> infoList) {
		this.infoList = infoList;
	}

	public String getRoutermac() {
		return routermac;
	}

	public void setRoutermac(String routermac) {
		this.routermac = routermac;
	}

	public String getGw_id() {
		return gw_id;
	}

	public void setGw_id(String gw_id) {
		this.gw_id = gw_id;
	}

	public String getHostpodid() {
		return hostpodid;
	}

	public void setHostpodid(String hostpodid) {
		this.hostpodid = hostpodid;
	}

	public String getSavehttpicon() {
		return savehttpicon;
	}

	public void setSavehttpicon(String savehttpicon) {
		this.savehttpicon = savehttpicon;
	}

}
