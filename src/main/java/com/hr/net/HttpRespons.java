package com.hr.net;

/**
 * Result of HttpRequester.sendPost: the HTTP status code and the body text.
 */
public class HttpRespons {
	private int code;
	private String content;

	public HttpRespons(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}
