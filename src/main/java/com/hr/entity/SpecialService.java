/*
 * Public fields that Jackson binds directly by name from each item; unknown keys are ignored.
 */
package com.hr.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 店铺特色服务（jackson：activelist）。memo is HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpecialService implements Serializable {
	public String showpic;
	public String title;
	public String memo;
}
