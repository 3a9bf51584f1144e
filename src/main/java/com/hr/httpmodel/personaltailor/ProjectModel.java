/*
 * Holds a single Project bound from "data", the one-item form of ProjectListModel, plus the
 * AbstractModelV2 header. Unknown keys are skipped.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.AbstractModelV2;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 项目详情数据模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectModel extends AbstractModelV2 {
	@JsonProperty("data")
	public Project data;

	@Override
	public String toString() {
		// Built by reflection, this string covers data and every inherited header field.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
