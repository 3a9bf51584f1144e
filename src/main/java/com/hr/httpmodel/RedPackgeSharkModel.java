/*
 * Adds a RedPackets object, bound from the "data" key, to the code, paging and message fields of
 * AbstractModel.
 */
package com.hr.httpmodel;

import com.hr.entity.RedPackets;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPackgeSharkModel extends AbstractModel {
	@JsonProperty("data")
	public RedPackets data;

}
