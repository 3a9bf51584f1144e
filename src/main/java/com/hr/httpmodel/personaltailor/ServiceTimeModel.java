/*
 * Binds "data" to a single ServiceTimeList object rather than a JSON array, next to the
 * AbstractModelV2 header. Unknown keys are ignored.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.ServiceTimeList;
import com.hr.httpmodel.AbstractModelV2;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务时间数据模型
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceTimeModel extends AbstractModelV2 {
	@JsonProperty("data")
	public ServiceTimeList data;

	@Override
	public String toString() {
		// Reflection output includes the superclass header fields as well as data, all in the
		// default style.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
