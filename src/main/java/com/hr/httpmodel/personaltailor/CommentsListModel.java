/*
 * Pairs the AbstractModelV2 header with a Comments list bound from "data". Keys with no matching
 * field are ignored, and data is null when the key is absent.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Comments;
import com.hr.httpmodel.AbstractModelV2;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public List<Comments> data;

	@Override
	public String toString() {
		// Reflection covers the inherited fields too, so the printed form includes code, pageno,
		// totalcount and the other header values next to the list.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
