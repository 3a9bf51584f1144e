/*
 * Declares a JSON-mapped type with no fields, so Jackson skips every property of any object mapped
 * to it.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 行业广告图 (声明处未使用成员)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndustryBanner implements Serializable {

	private static final long serialVersionUID = 1L;


}
