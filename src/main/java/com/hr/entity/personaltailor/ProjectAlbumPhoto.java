/*
 * Holds one album photo from JSON as an image reference and a caption text. Both are plain strings
 * that stay null when the response omits them.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 作品相册照片 (Project.album 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectAlbumPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String showpic;
	private String intro;

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
