/*
 * Jackson binds showpic from each topic object, ignoring other keys.
 */
package com.hr.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 专题（jackson：topicinfo）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicInfo {
	public String showpic;
}
