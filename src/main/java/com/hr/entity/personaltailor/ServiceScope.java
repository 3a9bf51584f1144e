/*
 * Wraps one area name read from JSON. The ignoreUnknown setting drops any other property in the
 * object.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 技师服务范围 (Artificer.scopeList 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
