/*
 * Holds one Order bound from "data", the one-item form of NailArtOrderListModel, along with the
 * AbstractModelV2 header fields.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Order;
import com.hr.httpmodel.AbstractModelV2;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 定制服务订单模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderModel extends AbstractModelV2 {
	@JsonProperty("data")
	public Order data;

	@Override
	public String toString() {
		// Output is built by reflection, so the header values such as code and message appear next
		// to the order.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
