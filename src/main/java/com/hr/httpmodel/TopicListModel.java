/*
 * Binds two parts of one response: a GroupBuy list from "topicList" and a TopicInfo object from
 * "topicinfo". Either field stays null if its key is absent.
 */
package com.hr.httpmodel;

import com.hr.entity.GroupBuy;
import com.hr.entity.TopicInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicListModel {

	@JsonProperty("topicList")
	public List<GroupBuy> data;
	@JsonProperty("topicinfo")
	public TopicInfo topicinfo;

	@Override
	public String toString() {
		// Only the list is printed, and topicinfo is left out.
		return "TopicListModel [data=" + data + "]";
	}
}
