/*
 * Binds an Order list from "data" beside the AbstractModelV2 header. The field is typed as
 * ArrayList, so Jackson instantiates that class. Unknown keys are ignored.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Order;
import com.hr.httpmodel.AbstractModelV2;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 美甲订单列表数据模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NailArtOrderListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public ArrayList<Order> data;

	@Override
	public String toString() {
		// Reflection prints each field, including the inherited paging and status values, in the
		// default style.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
