/*
 * Holds an OrderGroupBuy list that Jackson binds from the "orderlist" key. Other keys are ignored,
 * and data stays null if that key is absent.
 */
package com.hr.httpmodel;

import com.hr.entity.OrderGroupBuy;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBuyListModel {
	@JsonProperty("orderlist")
	public List<OrderGroupBuy> data;

	@Override
	public String toString() {
		return " [data=" + data + "]";
	}

}
