/*
 * Jackson-bound holder for one model name; keys other than model are skipped, and model stays null
 * if absent.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 车型 (CarsBrand.modellist 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String model;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
