/*
 * Base for JSON responses: Jackson fills the code, paging and message fields from same-named keys,
 * skips keys that no field declares and leaves absent ints at 0.
 */
package com.hr.httpmodel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractModel {
	@JsonProperty("code")
	public int code;
	/**
	 * Key names are case-sensitive, so a "pageno" key, as used by AbstractModelV2, would not fill
	 * this field.
	 */
	@JsonProperty("pageNo")
	public int pageNo;
	@JsonProperty("pageSize")
	public int pageSize;
	@JsonProperty("message")
	public String message;

}
