/*
 * Pairs the AbstractModelV2 header with an Artificer list taken from "data". Unknown keys are
 * skipped, and a missing "data" key leaves the list null.
 */
package com.hr.httpmodel.personaltailor;

import com.hr.entity.personaltailor.Artificer;
import com.hr.httpmodel.AbstractModelV2;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtificerListModel extends AbstractModelV2 {
	@JsonProperty("data")
	public List<Artificer> data;

	@Override
	public String toString() {
		// Reflection prints each declared field, including the inherited header fields, so log
		// output shows the code and the paging values along with the list.
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.DEFAULT_STYLE);
	}

}
