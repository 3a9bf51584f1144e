package com.hr.entity;

/**
 * 支付方式（"1" 支付宝，"2" 微信，"3" 银联）。
 */
public class PaymentEntity {
	public String paymentId;
}
