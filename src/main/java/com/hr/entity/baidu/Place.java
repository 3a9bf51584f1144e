/*
 * Jackson-bound place with a name, an address and a nested Location; unknown keys are skipped, and
 * location stays null when the JSON has no location object, so check it before reading
 * coordinates.
 */
package com.hr.entity.baidu;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 百度地点 (停车位置)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Place implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

}
