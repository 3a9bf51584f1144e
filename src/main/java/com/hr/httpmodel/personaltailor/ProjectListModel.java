/*
 * Pairs the AbstractModelV2 header with a Project list read from "data". It uses the List
 * interface, unlike ExtraVlueMealListModel, which binds the same entity as an ArrayList.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.AbstractModelV2;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务项目列表数据模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public List<Project> data;

	@Override
	public String toString() {
		// Reflection prints every field, including the inherited header, so the paging totals show
		// up with the list.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
