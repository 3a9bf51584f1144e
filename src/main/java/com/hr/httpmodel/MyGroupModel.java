/*
 * Holds a single GroupbuyOrder object read from the "orderdetails" key. Other keys are skipped,
 * and data stays null when that key is missing.
 */
package com.hr.httpmodel;

import com.hr.entity.GroupbuyOrder;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyGroupModel {
	@JsonProperty("orderdetails")
	public GroupbuyOrder data;

	@Override
	public String toString() {
		return "GroupbuyOrder [data=" + data + "]";
	}
	
}
