/*
 * Declares an empty public class with no fields or methods.
 */
package com.hr.net;

public class BaiduMapUtils {}
