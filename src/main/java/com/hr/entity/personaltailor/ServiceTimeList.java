/*
 * Holds available booking times as two parallel lists: keys.get(i) labels a day and values.get(i)
 * lists that day's ServiceTime slots.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 可预约时间 (personaltailor/orderAvailableServiceTime 的 data)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceTimeList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 日期标签 */
	private List<String> keys;
	/** 每天的时间段 */
	private List<List<ServiceTime>> values;

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	/**
	 * Returns the stored nested list itself, not a copy.
	 */
	public List<List<ServiceTime>> getValues() {
		return values;
	}

	public void setValues(List<List<ServiceTime>> values) {
		this.values = values;
	}

}
