package com.hr.util;

/**
 * Each check returns the message to show, or null when the value is valid.
 */
public class ValidUtil {
	public static String validName(String name) {
		if (TextUtil.stringIsNull(name)) {
			return "姓名不能为空";
		}
		return null;
	}

	public static String validPhone(String phone) {
		if (TextUtil.stringIsNull(phone)) {
			return "手机号不能为空";
		}
		if (!Utils.isMobileNO(phone)) {
			return "手机号格式不正确";
		}
		return null;
	}

	public static String validIdentifyingCode(String code) {
		if (TextUtil.stringIsNull(code)) {
			return "验证码不能为空";
		}
		return null;
	}
}
