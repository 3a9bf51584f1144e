package com.hr.entity;

import org.json.JSONObject;

/**
 * 首页自定义限时抢购格子。showpic is an object whose "pic" is the picture; id and endtime
 * ("yyyy-MM-dd HH:mm:ss") are what QiangGouActivity takes as fastId and endtime.
 */
public class QiangGouZdyEntity {
	String id;
	String endtime;
	JSONObject showpic;

	public QiangGouZdyEntity(JSONObject json) {
		this.id = json.optString("id");
		this.endtime = json.optString("endtime");
		this.showpic = json.optJSONObject("showpic");
	}

	public String getId() {
		return id;
	}

	public String getEndtime() {
		return endtime;
	}

	public JSONObject getShowpic() {
		return showpic;
	}
}
