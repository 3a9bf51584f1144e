/*
 * Holds the SpecialService list bound from the "activelist" key. Other keys are skipped, and data
 * stays null when the response has no such key.
 */
package com.hr.httpmodel;

import com.hr.entity.SpecialService;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialServiceListModel {
	@JsonProperty("activelist")
	public List<SpecialService> data;

	@Override
	public String toString() {
		return "SpecialServiceListModel [data=" + data + "]";
	}


}
