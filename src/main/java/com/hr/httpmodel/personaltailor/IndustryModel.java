/*
 * Holds a single Industry read from "data", the one-item form of IndustryListModel, together with
 * the AbstractModelV2 header.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Industry;
import com.hr.httpmodel.AbstractModelV2;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 行业模型 服务详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndustryModel extends AbstractModelV2 {
	@JsonProperty("data")
	public Industry data;
	
	
	@Override
	public String toString() {
		// The printed form comes from reflection and covers the inherited header fields as well as
		// data.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}
}
