/*
 * Pairs the AbstractModelV2 header with a PtIndustryLevel list read from "data". Unknown keys are
 * skipped, and the list stays null if "data" is missing.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.po.PtIndustryLevel;
import com.hr.httpmodel.AbstractModelV2;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 行业等级列表模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndustryLevelListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public List<PtIndustryLevel> data;
	
	
	@Override
	public String toString() {
		// Prints every field through reflection, so the inherited header values appear alongside
		// the level list.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}
}
