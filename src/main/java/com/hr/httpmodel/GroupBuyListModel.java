/*
 * Holds the GroupBuy list that Jackson reads from a response's "teambuylist" key. Other keys are
 * skipped, and data remains null if that key is missing.
 */
package com.hr.httpmodel;

import com.hr.entity.GroupBuy;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupBuyListModel {

	@JsonProperty("teambuylist")
	public List<GroupBuy> data ;

	@Override
	public String toString() {
		return "GroupBuyListModel [data=" + data + "]";
	}
}
