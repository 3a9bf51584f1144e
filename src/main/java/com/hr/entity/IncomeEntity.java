/*
 * Plain holder that callers fill through its setters. amount and createtime stay text, so summing
 * amounts needs parsing, and an unset type or status reads 0.
 */
package com.hr.entity;

/**
 * 收支明细的一项（type 1 红包收入，2 提现）。
 */
public class IncomeEntity {
	int type;
	int status;
	String amount;
	String createtime;

	public IncomeEntity() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
