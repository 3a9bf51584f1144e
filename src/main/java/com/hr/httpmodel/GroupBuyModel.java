/*
 * Holds a single GroupBuy2 object bound from the "teambuyDetail" key. Every other key is ignored,
 * and data is null when that key is absent.
 */
package com.hr.httpmodel;

import com.hr.entity.GroupBuy2;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupBuyModel {
	@JsonProperty("teambuyDetail")
	public GroupBuy2 data;

	@Override
	public String toString() {
		return "GroupBuyModel [data=" + data + "]";
	}
	
}
