package com.hr.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

/**
 * 按 key 缓存的 JSON 文本（FinalDb 表 jsoncache），例如 key "car_type" 的车型列表。
 */
@Table(name = "jsoncache")
public class DataBase {
	@Id
	int id;
	String key;
	String data;

	public DataBase() {
	}

	public DataBase(String key, JSONObject data) {
		this.key = key;
		this.data = data.toString();
	}

	public String getData() {
		return data;
	}
}
