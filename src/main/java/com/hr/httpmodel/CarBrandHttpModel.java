/*
 * Adds a CarsBrand list, read from the "data" key, to the AbstractModelV2 header fields.
 */
package com.hr.httpmodel;

import com.hr.entity.personaltailor.CarsBrand;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarBrandHttpModel extends AbstractModelV2 {

	@JsonProperty("data")
	public ArrayList<CarsBrand> data;

	@Override
	public String toString() {
		// Prints only the list, not the inherited header fields.
		return " [data=" + data + "]";
	}

}
