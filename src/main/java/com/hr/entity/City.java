/*
 * City record stored in the local SQLite table city3 through the afinal annotations and built from
 * server JSON. Both JSON constructors fill the same fields the same way, key for key. sortLetters
 * is derived from spell so that a list of cities can be grouped by its first letter.
 */
package com.hr.entity;

import android.content.Context;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

/**城市实体
 *
 *
 */
@Table(name = "city3")
public class City implements Serializable {
    private int countryid;
    private String cityName;
    private int cityid;
    private int ishort;
    private String code;
    private int hid;
    private int provinceid;
    private String spell;
    @Id
    private int id;
    private String sortLetters; //显示数据拼音的首字母
    private String agentid;
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAgentid() {
        return agentid;
    }



    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getSortLetters() {
        return sortLetters;
    }



    public City() {
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getCountryid() {
        return countryid;
    }

    public void setCountryid(int countryid) {
        this.countryid = countryid;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getIshort() {
        return ishort;
    }

    public void setIshort(int ishort) {
        this.ishort = ishort;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keys are read with optString/optInt, so a missing key gives an empty string or 0 rather than
     * an exception. The name comes from hname, and ishort comes from ishot. cityid is assigned
     * only when its key is present and otherwise stays 0.
     */
    public City(JSONObject jo) {
        cityName = jo.optString("hname");
        if (jo.has("cityid")) {
            cityid = jo.optInt("cityid");
        }
        ishort = jo.optInt("ishot");
        code = jo.optString("code");
        hid = jo.optInt("hid");
        provinceid = jo.optInt("provinceid");
        spell = jo.optString("spell");
        countryid = jo.optInt("countryid");
        // sortLetters is the first character of spell; for example, spell "beijing" gives "b". An
        // empty or missing spell gives "", so substring(0, 1) is never called on an empty string.
        if (!jo.optString("spell").equals("")) {
            sortLetters = jo.optString("spell").substring(0, 1);
        } else {
            sortLetters = "";
        }
        // id is reset to 0 whatever the input holds.
        id=0;
        level = jo.optInt("level");
    }

    /**
     * Same mapping as the one-argument constructor, step for step, including the sortLetters rule
     * and id = 0.
     */
    public City(JSONObject jo, Context mContext) {
        cityName = jo.optString("hname");
        if (jo.has("cityid")) {
            cityid = jo.optInt("cityid");
        }
        ishort = jo.optInt("ishot");
        code = jo.optString("code");
        hid = jo.optInt("hid");
        provinceid = jo.optInt("provinceid");
        spell = jo.optString("spell");
        countryid = jo.optInt("countryid");
        if (!jo.optString("spell").equals("")) {
            sortLetters = jo.optString("spell").substring(0, 1);
        } else {
            sortLetters = "";
        }
        id=0;

        level = jo.optInt("level");
    }

}
