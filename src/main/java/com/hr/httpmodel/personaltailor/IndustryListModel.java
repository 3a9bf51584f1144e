/*
 * Binds an Industry list from "data" next to the AbstractModelV2 paging and status header. Unknown
 * keys are dropped, and a missing key leaves data null.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Industry;
import com.hr.httpmodel.AbstractModelV2;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 行业列表模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndustryListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public List<Industry> data;
	
	
	@Override
	public String toString() {
		// Reflection includes the superclass fields, so the output shows code, message and paging
		// values with the list.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}
}
