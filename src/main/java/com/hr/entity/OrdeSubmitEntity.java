package com.hr.entity;

import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Project;

/**
 * 推拿下单过程中的订单数据（DHotelApplication.ordeSubmit）。
 * orderType 0 = from a project, 1 = from a masseur.
 */
public class OrdeSubmitEntity {
	int orderType;
	Project project;
	Artificer artificer;
	int orderNum;
	double money;
	String username;
	String address;
	String tel;
	String lon;
	String lat;
	String serverAddress;
	String time;

	public OrdeSubmitEntity() {
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Artificer getArtificer() {
		return artificer;
	}

	public void setArtificer(Artificer artificer) {
		this.artificer = artificer;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * What the order costs. Once the masseur is chosen it is the count at his level's price for the project
	 * (massageInfo.prices; the project's price where it names none for his level), as orderGenerate charges it: on
	 * the project page the level was chosen before the masseur, and he may be of another level.
	 */
	public double getMoney() {
		if (project == null || artificer == null) {
			return money;
		}
		Double price = project.getMassageInfo() == null || project.getMassageInfo().getPrices() == null ? null
				: project.getMassageInfo().getPrices().get(artificer.getLevelId());
		return orderNum * (price != null ? price : project.getPrice());
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
