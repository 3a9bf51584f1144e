/*
 * Carries picture addresses and their notes through a Bundle as one Serializable value. The
 * setters store the caller's own lists, so later changes to those lists show through. Nothing
 * checks that the two lists match in length. No method in this class sets replyNum or title.
 */
package com.hr.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片浏览页的数据：图片地址和对应说明，放在 Bundle 里传给 ImageShowActivity。
 */
public class MomentsEntity implements Serializable {
	ArrayList<String> imgs;
	ArrayList<String> imgNotes;
	int replyNum;
	String title;

	public MomentsEntity() {
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<String> getImgNotes() {
		return imgNotes;
	}

	public void setImgNotes(ArrayList<String> imgNotes) {
		this.imgNotes = imgNotes;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public String getTitle() {
		return title;
	}
}
