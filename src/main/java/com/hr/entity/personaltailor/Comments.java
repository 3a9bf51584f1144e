/*
 * Jackson maps each review into this bean through its setters and skips unknown keys; commentType
 * is an int that reads 0 when missing, outside its 1 to 3 range.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 评价 (personaltailor/commentsPage 的 data 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	/** 头像 */
	private String userShowpic;
	private String comment;
	/** 3 好评, 2 中评, 1 差评 */
	private int commentType;
	/** 秒 */
	private Long createtime;
	/** 评价图片 */
	private List<String> photoList;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserShowpic() {
		return userShowpic;
	}

	public void setUserShowpic(String userShowpic) {
		this.userShowpic = userShowpic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	/**
	 * Seconds, so a java.util.Date needs createtime * 1000L, for example 1 becomes 1000 ms; null
	 * when absent, and unboxing then throws.
	 */
	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	/**
	 * Null rather than an empty list when the review has no photoList key.
	 */
	public List<String> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<String> photoList) {
		this.photoList = photoList;
	}

}
