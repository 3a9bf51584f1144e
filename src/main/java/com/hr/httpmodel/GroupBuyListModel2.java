/*
 * Reads a GroupBuy list from the "shops" key, so shop listings bind to the same entity type as
 * group buys. Other keys are dropped.
 */
package com.hr.httpmodel;

import com.hr.entity.GroupBuy;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupBuyListModel2 {

	@JsonProperty("shops")
	public List<GroupBuy> data ;

	@Override
	public String toString() {
		return "GroupBuyListModel [data=" + data + "]";
	}

	
}
