/*
 * Holds one level entry read from JSON: a boxed Integer id, which is null when absent, and a name
 * string.
 */
package com.hr.entity.personaltailor.po;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 行业等级 (Project.levelList 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PtIndustryLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/** 等级名称 */
	private String nameFront;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNameFront() {
		return nameFront;
	}

	public void setNameFront(String nameFront) {
		this.nameFront = nameFront;
	}

}
