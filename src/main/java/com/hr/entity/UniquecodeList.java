/*
 * Jackson maps each coupon into this bean; id, price and isused are boxed, so a key the JSON omits
 * leaves null, and unboxing such a value throws NullPointerException.
 */
package com.hr.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 团购券。isused: 0 未使用, 1 已使用, 2 退款中, 3 已退款, 4 已过期.
 * ischeck is the tick kept on the client, "1" or "0", and starts as "0".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UniquecodeList implements Serializable {
	Integer id;
	String uniquecode;
	Double price;
	Integer isused;
	/**
	 * Starts as "0" on each new object and changes only through setIscheck or an ischeck key in
	 * the JSON.
	 */
	String ischeck = "0";

	public UniquecodeList() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUniquecode() {
		return uniquecode;
	}

	public void setUniquecode(String uniquecode) {
		this.uniquecode = uniquecode;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getIsused() {
		return isused;
	}

	public void setIsused(Integer isused) {
		this.isused = isused;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}
}
