/*
 * Holds the photography usage counts read from JSON as two boxed Integers, which stay null when
 * the response leaves them out.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 摄影作品的使用信息 (Project.useInfo)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 底片张数 */
	private Integer photoFilmNumber;
	/** 精修张数 */
	private Integer photoFinishingNumber;

	/**
	 * Unboxing a null count into an int throws NullPointerException, so check it before doing
	 * arithmetic.
	 */
	public Integer getPhotoFilmNumber() {
		return photoFilmNumber;
	}

	public void setPhotoFilmNumber(Integer photoFilmNumber) {
		this.photoFilmNumber = photoFilmNumber;
	}

	public Integer getPhotoFinishingNumber() {
		return photoFinishingNumber;
	}

	public void setPhotoFinishingNumber(Integer photoFinishingNumber) {
		this.photoFinishingNumber = photoFinishingNumber;
	}

}
