/*
 * Two public fields that the caller sets directly, with no accessors or checks.
 */
package com.hr.entity;

/**
 * 消息盒子的一条消息（u_msgList 的一项）。
 */
public class MyMessageEntity {
	public String intro;
	public String createtime;
}
