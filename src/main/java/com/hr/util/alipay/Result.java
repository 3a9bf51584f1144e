package com.hr.util.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an Alipay result string such as "resultStatus={9000};memo={...};result={...}" and turns its
 * status into the text shown to the user ("支付成功" on success).
 */
public class Result {
	private String result;

	public Result(String raw) {
		String status = getValue(raw, "resultStatus");
		if ("9000".equals(status)) {
			result = "支付成功";
		} else if ("8000".equals(status)) {
			result = "正在处理中";
		} else if ("6001".equals(status)) {
			result = "用户中途取消";
		} else if ("6002".equals(status)) {
			result = "网络连接出错";
		} else {
			String memo = getValue(raw, "memo");
			result = memo != null && memo.length() > 0 ? memo : "支付失败";
		}
	}

	private static String getValue(String raw, String key) {
		if (raw == null) {
			return null;
		}
		Matcher m = Pattern.compile(key + "=\\{([^}]*)\\}").matcher(raw);
		return m.find() ? m.group(1) : null;
	}

	public String getResult() {
		return result;
	}
}
