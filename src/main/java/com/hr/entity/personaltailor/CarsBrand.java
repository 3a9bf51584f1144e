/*
 * Jackson maps each brand into brand, firstchar and a nested list of CarsModel; modellist is null,
 * not empty, when the JSON omits it, so check it before iterating.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 汽车品牌 (personaltailor/dicCarsList 的 data 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Brand name as sent; firstchar is kept as a separate field rather than derived from it.
	 */
	private String brand;
	/** 首字母 */
	private String firstchar;
	private List<CarsModel> modellist;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getFirstchar() {
		return firstchar;
	}

	public void setFirstchar(String firstchar) {
		this.firstchar = firstchar;
	}

	public List<CarsModel> getModellist() {
		return modellist;
	}

	public void setModellist(List<CarsModel> modellist) {
		this.modellist = modellist;
	}

}
