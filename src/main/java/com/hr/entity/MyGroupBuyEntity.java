/*
 * Holds one group-buy order, filled either by Jackson through the no-argument constructor and
 * setters or by one of several constructors that each read a different input shape. The JSONObject
 * constructor reads a listing (title, expiry, code, shop), and the HashMap constructor reads
 * string-valued order fields and parses the numeric ones. The JSONObject-plus-String constructor
 * reads order and refund fields. Each constructor sets only its own subset, so the remaining
 * fields keep Java defaults of null, 0 or 0.0.
 */
package com.hr.entity;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unknown properties in the JSON are skipped during Jackson binding instead of making it fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyGroupBuyEntity implements Serializable{
	private String groupbuyname;
	private String validity;
	private String redeemed;
	private String ischeck;
	private int expressfee;//表示快递费
	private int number;//表示购买数量
	private double  price;//表示价格
	private int agentid; //代理商ID
	private int  groupbuyid; //团购ID
	private int  shopid;//表示商家ID
	private int isdispatch;//表示是否需要快递
	private long createtime;//表示订单创建时间
	private long updatetime;//表示订单修改时间
	private int usedtime;
	private int isused;//是否完成
	private String shippingname;
	private String uniquecode;
	private String refundreasonids; // 退款原因ID集合
	private int orderid; //订单ID
	private String qrcode; //二维码
	private String id; //【订单ID】
	private long refundtime;
	private int refundstatus;
	private int state;
	private String refundreasoninfo;
	private String refundprice;
	private String ordercode;
	private String createtimestr;
	
	

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getRefundprice() {
		return refundprice;
	}

	public void setRefundprice(String refundprice) {
		this.refundprice = refundprice;
	}

	public String getRefundreasoninfo() {
		return refundreasoninfo;
	}

	public void setRefundreasoninfo(String refundreasoninfo) {
		this.refundreasoninfo = refundreasoninfo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(int refundstatus) {
		this.refundstatus = refundstatus;
	}

	public long getRefundtime() {
		return refundtime;
	}

	public void setRefundtime(long refundtime) {
		this.refundtime = refundtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public int getIsused() {
		return isused;
	}

	public void setIsused(int isused) {
		this.isused = isused;
	}

	public int getUsedtime() {
		return usedtime;
	}

	public void setUsedtime(int usedtime) {
		this.usedtime = usedtime;
	}

	public String getShippingname() {
		return shippingname;
	}

	public void setShippingname(String shippingname) {
		this.shippingname = shippingname;
	}

	public String getUniquecode() {
		return uniquecode;
	}

	public void setUniquecode(String uniquecode) {
		this.uniquecode = uniquecode;
	}

	public String getRefundreasonids() {
		return refundreasonids;
	}

	public void setRefundreasonids(String refundreasonids) {
		this.refundreasonids = refundreasonids;
	}

	public int getIsdispatch() {
		return isdispatch;
	}

	public void setIsdispatch(int isdispatch) {
		this.isdispatch = isdispatch;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(int createtime) {
		this.createtime = createtime;
	}

	public int getShopid() {
		return shopid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getExpressfee() {
		return expressfee;
	}

	public void setExpressfee(int expressfee) {
		this.expressfee = expressfee;
	}

	public int getAgentid() {
		return agentid;
	}

	public void setAgentid(int agentid) {
		this.agentid = agentid;
	}

	public int getGroupbuyid() {
		return groupbuyid;
	}

	public void setGroupbuyid(int groupbuyid) {
		this.groupbuyid = groupbuyid;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getCreatetimestr() {
		return createtimestr;
	}

	public void setCreatetimestr(String createtimestr) {
		this.createtimestr = createtimestr;
	}

	/**
	 * Reads three strings with optString, which gives an empty string for a missing key, so
	 * groupbuyname, validity and redeemed are never null here. The uniquecode value goes into
	 * redeemed, while the uniquecode field stays null.
	 */
	public MyGroupBuyEntity(JSONObject jsonObject){
		this.groupbuyname=jsonObject.optString("title");
		this.validity=jsonObject.optString("expiretime");
		this.redeemed=jsonObject.optString("uniquecode");
		// shopid must be present and numeric; otherwise getInt throws, the exception is printed,
		// and shopid stays 0.
		try {
			shopid=jsonObject.getInt("shopid");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public MyGroupBuyEntity() {
	}

	/**
	 * Starts the entry as checked by setting ischeck to "1"; the numeric fields keep their
	 * defaults.
	 */
	public MyGroupBuyEntity(String groupbuyname,String validity,String redeemed){
		this.groupbuyname = groupbuyname;
		this.validity = validity;
		this.redeemed = redeemed;
		ischeck = "1";
	}

	public String getRedeemed() {
		return redeemed;
	}
	public void setRedeemed(String redeemed) {
		this.redeemed = redeemed;
	}
	
	@Override
	public String toString() {
		return "MyGroupBuyEntity [groupbuyname=" + groupbuyname + ", validity="
				+ validity + ", redeemed=" + redeemed +  "]";
	}

	public String getGroupbuyname() {
		return groupbuyname;
	}
	public void setGroupbuyname(String groupbuyname) {
		this.groupbuyname = groupbuyname;
	}
	public String getValidity() {
		return validity;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * Requires the map to hold isused, groupbuyid and orderid as integer strings and price as a
	 * decimal string. Integer.parseInt throws NumberFormatException for a missing or non-numeric
	 * value, Double.parseDouble throws NullPointerException for a missing one, and none of these
	 * is caught. For example, {isused="1", groupbuyid="12", orderid="305", price="9.9"} gives
	 * isused 1, groupbuyid 12, orderid 305 and price 9.9.
	 */
	public MyGroupBuyEntity(HashMap<String, String> json) {
		// Like the three-string constructor, starts the entry as checked.
		ischeck = "1";
		isused=Integer.parseInt(json.get("isused"));
		shippingname=json.get("shippingname");
		uniquecode=json.get("uniquecode");
		refundreasonids=json.get("refundreasonids");
		groupbuyid=Integer.parseInt(json.get("groupbuyid"));
		qrcode=json.get("qrcode");
		orderid=Integer.parseInt(json.get("orderid"));
		id=json.get("id");
		price=Double.parseDouble(json.get("price"));
	}

	/**
	 * Reads order and refund fields with opt accessors, so missing keys give "" for strings, 0 for
	 * ints and longs, and NaN for price.
	 */
	public MyGroupBuyEntity(JSONObject json, String type) {
		// id is set only when the key exists, as the decimal text of optInt. {"id":57} gives id
		// "57" and orderid 57, while a missing key leaves id null but orderid 0.
		if(json.has("id")) id = String.valueOf(json.optInt("id"));
		orderid = json.optInt("id");
		ordercode = json.optString("ordercode");
		refundprice = json.optString("refundprice");
		refundreasoninfo = json.optString("refundreasoninfo");
		state = json.optInt("state");
		refundstatus = json.optInt("refundstatus");
		// Times are read here as longs, whereas setCreatetime and setUpdatetime take int
		// arguments.
		createtime = json.optLong("createtime");
		updatetime = json.optLong("updatetime");
		refundtime = json.optLong("refundtime");
		price = json.optDouble("price");
		createtimestr = json.optString("createtimestr");
	}
}
