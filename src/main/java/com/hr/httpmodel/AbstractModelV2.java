/*
 * Base for the newer responses, which also carry total count, total pages and a version string
 * under lower-case keys. Unknown keys are skipped, and any ints the response omits stay 0.
 */
package com.hr.httpmodel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractModelV2 {
	@JsonProperty("code")
	public int code;
	@JsonProperty("pagesize")
	public int pagesize;
	@JsonProperty("pageno")
	public int pageno;
	/**
	 * Subclasses keep only one page of records in data, so this field and totalpages describe the
	 * full result set.
	 */
	@JsonProperty("totalcount")
	public int totalcount;
	@JsonProperty("totalpages")
	public int totalpages;
	@JsonProperty("ver")
	public String ver;
	@JsonProperty("message")
	public String message;

}
