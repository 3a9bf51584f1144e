/*
 * Jackson-bound album entry holding a picture and its intro text; both fields start null, and keys
 * other than showpic and intro are skipped.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 技师相册照片 (Artificer.photoList 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtificerAlbumPhoto implements Serializable {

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
