/*
 * Holds one picture's address and caption. Jackson fills it through the no-arg constructor and
 * setters, skips other keys, and leaves a missing field null.
 */
package com.hr.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 图片地址和说明。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Images {
	String image;
	String note;

	public Images() {
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
