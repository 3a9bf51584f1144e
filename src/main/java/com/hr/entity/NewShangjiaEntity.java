/*
 * Holds one shop row for a listing, built either from a JSON object whose keys differ from the
 * field names or from the six-string constructor. The JSON constructor uses opt reads, so missing
 * strings become empty and a missing or non-numeric shopid becomes 0.
 */
package com.hr.entity;

import org.json.JSONObject;

public class NewShangjiaEntity {
    String shopimg;
    String shopname ;
    String renjunxiaofei;
    String eatType;
    String address;
    String distance;
    /**
     * shopid is an int here, while the product entities in this package keep shopid as a String.
     */
    int shopid;
    public int getShopid() {
		return shopid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

    /**
     * Key mapping: logo goes to shopimg, xiaofei to renjunxiaofei and categoryname to eatType, and
     * the other keys match their field names.
     */
    public NewShangjiaEntity(JSONObject jsonObject) {
		shopimg = jsonObject.optString("logo");
		shopname = jsonObject.optString("shopname");
		renjunxiaofei = jsonObject.optString("xiaofei");
		eatType = jsonObject.optString("categoryname");
		address = jsonObject.optString("address");
		distance = jsonObject.optString("distance");
		shopid=jsonObject.optInt("shopid");
	}

	public NewShangjiaEntity() {
    }

    /**
     * shopid is not a parameter, so entries built this way keep shopid 0 until setShopid is
     * called.
     */
    public NewShangjiaEntity(String shopimg, String shopname, String renjunxiaofei, String eatType, String address, String distance) {
        this.shopimg = shopimg;
        this.shopname = shopname;
        this.renjunxiaofei = renjunxiaofei;
        this.eatType = eatType;
        this.address = address;
        this.distance = distance;
    }

    @Override
    public String toString() {
        // shopid is not part of this text.
        return "NewShangjiaEntity [shopimg=" + shopimg + ", shopname="
                + shopname + ", renjunxiaofei=" + renjunxiaofei + ", eatType="
                + eatType + ", address=" + address + ", distance=" + distance
                + "]";
    }

    public String getShopimg() {
        return shopimg;
    }

    public void setShopimg(String shopimg) {
        this.shopimg = shopimg;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getRenjunxiaofei() {
        return renjunxiaofei;
    }

    public void setRenjunxiaofei(String renjunxiaofei) {
        this.renjunxiaofei = renjunxiaofei;
    }

    public String getEatType() {
        return eatType;
    }

    public void setEatType(String eatType) {
        this.eatType = eatType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }


}
