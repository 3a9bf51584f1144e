/*
 * Holds the AuthShopDynamicimage list that Jackson reads from the "sliderdata" key of a response.
 * Other keys are ignored, and data is null if that key is missing.
 */
package com.hr.httpmodel;

import com.hr.entity.AuthShopDynamicimage;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ShopLunImageListModel {

	@JsonProperty("sliderdata")
	public List<AuthShopDynamicimage> data ;

	@Override
	public String toString() {
		return "ShopLunImageModel [data=" + data + "]";
	}

	
}
