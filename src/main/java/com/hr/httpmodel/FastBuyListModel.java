/*
 * Holds the GroupBuy list that Jackson reads from a response's "fastBuyList" key. Other keys are
 * ignored, and data stays null when that key is absent.
 */
package com.hr.httpmodel;

import com.hr.entity.GroupBuy;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FastBuyListModel {

	@JsonProperty("fastBuyList")
	public List<GroupBuy> data ;

	@Override
	public String toString() {
		return "FastBuyListModel [data=" + data + "]";
	}

	
}
