/*
 * Binds a Project list from "data" beside the AbstractModelV2 header. Because the field is
 * declared as ArrayList, Jackson builds that concrete type.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.AbstractModelV2;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 附加值套餐列表数据模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraVlueMealListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public ArrayList<Project> data;

	@Override
	public String toString() {
		// Reflection-based output lists every field, both the inherited header and data, in the
		// default style.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
