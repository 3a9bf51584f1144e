/*
 * Shared app constants: a preference key for temporary images, an app name and the upload limit.
 */
package com.bradazo.util;

public class CustomConstants
{
	/**
	 * 临时图片
	 */
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	
	
	public static final String APPLICATION_NAME = "myApp";
	
	/**
	 * 最大上传图片的张数
	 */
	public static final int MAX_IMAGE_SIZE = 9;

}
