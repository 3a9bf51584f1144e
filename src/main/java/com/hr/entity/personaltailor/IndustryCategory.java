/*
 * Holds one category read from JSON, with unknown properties skipped. Its id is a boxed Integer,
 * so a missing id stays null, unlike the primitive id of Industry.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 行业分类 (Industry.categoryList 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndustryCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Image reference kept as the raw string from the response.
	 */
	private String showpic;
	/** 标签 */
	private List<String> tagsList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public List<String> getTagsList() {
		return tagsList;
	}

	public void setTagsList(List<String> tagsList) {
		this.tagsList = tagsList;
	}

}
