/*
 * Adds an OpenRedPackage, read from the "data" key, to the code, paging and message fields
 * inherited from AbstractModel.
 */
package com.hr.httpmodel;

import com.hr.entity.OpenRedPackage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPackgeOpenModel extends AbstractModel {
	@JsonProperty("data")
	public OpenRedPackage data;

}
