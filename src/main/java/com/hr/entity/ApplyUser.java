/*
 * Plain holder for one registered participant: id, name, picture and creation time. It does no
 * parsing of its own; fields start unset and are filled through the setters.
 */
package com.hr.entity;

/**
 * 活动报名人（hd_getRegList 的一项），由调用方逐项填写。
 */
public class ApplyUser {
	int regid;
	String regname;
	String regpic;
	String createtime;

	public ApplyUser() {
	}

	public void setRegid(int regid) {
		this.regid = regid;
	}

	public String getRegname() {
		return regname;
	}

	public void setRegname(String regname) {
		this.regname = regname;
	}

	public String getRegpic() {
		return regpic;
	}

	public void setRegpic(String regpic) {
		this.regpic = regpic;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
