/*
 * Product entry for a hot-selling list, built from server JSON. Base fields such as title, prices,
 * sold count, id and shop id are read unconditionally. The picture list and the custom-content
 * fields are read only when their keys exist. Picture addresses are collected from the showpic
 * array, and a nested customshowpic object is handed to CustomShowpic. Fields whose keys are
 * absent keep Java defaults, so callers see 0 or null for them.
 */
package com.hr.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热销购物实体
 *
 */
public class HotBuy {
    String subtitle;
    double originalprice;
    String title;
    double price;
    int purchasedcount;
    int id;
    int shopid;
    int iscustom;
    /**
     * Initialized to an empty list so picList is not null after construction, even when the JSON
     * has no showpic.
     */
    ArrayList<String> picList = new ArrayList<String>();

    private String sell_isshow;
    String customintro;
    int customid;
    String customtitle;

    CustomShowpic customShowpic;
    int customhrefopentype;
    int linktotype;
    String htmltext;
    String customhrefurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public int getIscustom() {
        return iscustom;
    }

    public void setIscustom(int iscustom) {
        this.iscustom = iscustom;
    }

    public String getSell_isshow() {
        return sell_isshow;
    }

    public void setSell_isshow(String sell_isshow) {
        this.sell_isshow = sell_isshow;
    }

    public HotBuy() {
    }

    public HotBuy(JSONObject jo) {
        this.subtitle = jo.optString("subtitle");
        // optDouble yields NaN when the key is absent, so originalprice and price can be NaN while
        // the int fields fall back to 0.
        this.originalprice = jo.optDouble("originalprice");
        this.title = jo.optString("title");
        this.price = jo.optDouble("price");
        this.purchasedcount = jo.optInt("purchasedcount");

        this.id = jo.optInt("id");
        this.shopid = jo.optInt("shopid");
        // showpic must be an array of objects, and each element's image value is appended in
        // order. For example, [{"image":"a.png"},{"image":"b.png"}] gives a two-entry picList. A
        // non-array or empty value adds nothing.
        if (jo.has("showpic")) {
            JSONArray array = jo.optJSONArray("showpic");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ob = array.optJSONObject(i);
                    this.picList.add(ob.optString("image"));
                }
            }
        }

        // From here on each key is read only if present; otherwise the field keeps its default,
        // which is null for strings and 0 for ints.
        if (jo.has("sell_isshow")) {
            sell_isshow = jo.optString("sell_isshow");
        }


        if (jo.has("customintro")) {
            customintro = jo.optString("customintro");
        }
        if (jo.has("customid")) {
            customid = jo.optInt("customid");
        }
        // iscustom is read only when present and otherwise stays 0.
        if (jo.has("iscustom")) {
            iscustom = jo.optInt("iscustom");
        }
        if (jo.has("customtitle")) {
            customtitle = jo.optString("customtitle");
        }

        // The nested object is passed to CustomShowpic as is; without the key customShowpic stays
        // null.
        if (jo.has("customshowpic")) {
            customShowpic = new CustomShowpic(jo.optJSONObject("customshowpic"));
        }
        if (jo.has("customhrefopentype")) {
            customhrefopentype = jo.optInt("customhrefopentype");
        }
        if (jo.has("linktotype")) {
            linktotype = jo.optInt("linktotype");
        }
        if (jo.has("htmltext")) {
            htmltext = jo.optString("htmltext");
        }
        if (jo.has("customhrefurl")) {
            customhrefurl = jo.optString("customhrefurl");
        }

    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(double originalprice) {
        this.originalprice = originalprice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPurchasedcount() {
        return purchasedcount;
    }

    public void setPurchasedcount(int purchasedcount) {
        this.purchasedcount = purchasedcount;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public String getCustomtitle() {
        return customtitle;
    }

    public void setCustomtitle(String customtitle) {
        this.customtitle = customtitle;
    }

    public int getCustomid() {
        return customid;
    }

    public void setCustomid(int customid) {
        this.customid = customid;
    }

    public CustomShowpic getCustomShowpic() {
        return customShowpic;
    }

    public void setCustomShowpic(CustomShowpic customShowpic) {
        this.customShowpic = customShowpic;
    }

    public String getCustomintro() {
        return customintro;
    }

    public void setCustomintro(String customintro) {
        this.customintro = customintro;
    }


    public String getHtmltext() {
        return htmltext;
    }

    public void setHtmltext(String htmltext) {
        this.htmltext = htmltext;
    }

    public String getCustomhrefurl() {
        return customhrefurl;
    }

    public void setCustomhrefurl(String customhrefurl) {
        this.customhrefurl = customhrefurl;
    }

    public int getCustomhrefopentype() {
        return customhrefopentype;
    }

    public void setCustomhrefopentype(int customhrefopentype) {
        this.customhrefopentype = customhrefopentype;
    }

    public int getLinktotype() {
        return linktotype;
    }

    public void setLinktotype(int linktotype) {
        this.linktotype = linktotype;
    }
}
