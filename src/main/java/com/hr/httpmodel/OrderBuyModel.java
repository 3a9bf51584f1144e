/*
 * Holds one OrderGroupBuy read from the "orderbuyDetail" key, the single-item form of
 * OrderBuyListModel. Unknown keys are skipped.
 */
package com.hr.httpmodel;

import com.hr.entity.OrderGroupBuy;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBuyModel {
	@JsonProperty("orderbuyDetail")
	public OrderGroupBuy data;

	@Override
	public String toString() {
		return "OrderBuyModel [data=" + data + "]";
	}

}
