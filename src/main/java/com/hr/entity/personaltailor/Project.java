/*
 * Holds one service project, work or package from JSON, with fields that only some kinds of
 * project fill: massage rows carry massageInfo and levelList, and photography rows carry useInfo.
 * Boxed numbers stay null when absent. The primitive serviceMinimumNum, favorites and
 * purchaseCount fall back to 0 instead. For serviceMinimumNum this means a response that omits the
 * field reads the same as an explicit 0.
 */
package com.hr.entity.personaltailor;

import com.hr.entity.personaltailor.po.PtIndustryLevel;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 服务项目 / 作品 / 套餐 (personaltailor/searchProjectPage、searchProjectDetails 的 data)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Project implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String title;
	private String showpic;
	/** 简介 */
	private String intro;
	/** 详情 (HTML) */
	private String details;
	/** 美甲: 保持天数; 摄影: 张数; 套餐: 温馨提示 (HTML) */
	private String tips;
	/** 附加说明 */
	private String additional;
	/**
	 * A Double, so it is null when the response has no price, and unboxing it then throws
	 * NullPointerException.
	 */
	private Double price;
	/** 市场价 */
	private Double priceMarket;
	/** 附加费 (洗车内饰清洁) */
	private Double priceSurcharge;
	/** 服务时长 (分钟) */
	private Integer serviceTime;
	/** 最少人数, 0 为高端 */
	private int serviceMinimumNum;
	/** 按摩项目才有 */
	private MassageInfo massageInfo;
	/** 按摩等级 */
	private List<PtIndustryLevel> levelList;
	/**
	 * Null when the JSON has no artificer object for this project.
	 */
	private Artificer artificer;
	/** 1 已收藏 */
	private int favorites;
	/**
	 * agentId and the location ids below are plain numbers from the response. Nothing here
	 * resolves them to names.
	 */
	private Integer agentId;
	private Integer industryCategoryId;
	private Integer provinceId;
	private Integer cityId;
	private Integer areaId;
	/** 已购人数 */
	private int purchaseCount;
	/** 相册 */
	private List<ProjectAlbumPhoto> album;
	/** 摄影使用信息 */
	private UseInfo useInfo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowpic() {
		return showpic;
	}

	public void setShowpic(String showpic) {
		this.showpic = showpic;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getPriceMarket() {
		return priceMarket;
	}

	public void setPriceMarket(Double priceMarket) {
		this.priceMarket = priceMarket;
	}

	public Double getPriceSurcharge() {
		return priceSurcharge;
	}

	public void setPriceSurcharge(Double priceSurcharge) {
		this.priceSurcharge = priceSurcharge;
	}

	/**
	 * Minutes. For millisecond APIs multiply by 60000, e.g. 90 becomes 5400000.
	 */
	public Integer getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Integer serviceTime) {
		this.serviceTime = serviceTime;
	}

	public int getServiceMinimumNum() {
		return serviceMinimumNum;
	}

	public void setServiceMinimumNum(int serviceMinimumNum) {
		this.serviceMinimumNum = serviceMinimumNum;
	}

	public MassageInfo getMassageInfo() {
		return massageInfo;
	}

	public void setMassageInfo(MassageInfo massageInfo) {
		this.massageInfo = massageInfo;
	}

	public List<PtIndustryLevel> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<PtIndustryLevel> levelList) {
		this.levelList = levelList;
	}

	public Artificer getArtificer() {
		return artificer;
	}

	public void setArtificer(Artificer artificer) {
		this.artificer = artificer;
	}

	public int isFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public Integer getAgentId() {
		return agentId;
	}

	public void setAgentId(Integer agentId) {
		this.agentId = agentId;
	}

	public Integer getIndustryCategoryId() {
		return industryCategoryId;
	}

	public void setIndustryCategoryId(Integer industryCategoryId) {
		this.industryCategoryId = industryCategoryId;
	}

	public Integer getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public int getPurchaseCount() {
		return purchaseCount;
	}

	public void setPurchaseCount(int purchaseCount) {
		this.purchaseCount = purchaseCount;
	}

	public List<ProjectAlbumPhoto> getAlbum() {
		return album;
	}

	public void setAlbum(List<ProjectAlbumPhoto> album) {
		this.album = album;
	}

	public UseInfo getUseInfo() {
		return useInfo;
	}

	public void setUseInfo(UseInfo useInfo) {
		this.useInfo = useInfo;
	}

	/**
	 * 按摩项目信息 (Project.massageInfo): 体位 "坐"/"卧", 各等级价格 (键为等级 id).
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MassageInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userPosition;
		/**
		 * Jackson turns the JSON object's string keys into Integer keys when reading, e.g. key "2"
		 * becomes 2, so prices.get(2) finds it. A level with no entry returns null.
		 */
		private Map<Integer, Double> prices;

		public String getUserPosition() {
			return userPosition;
		}

		public void setUserPosition(String userPosition) {
			this.userPosition = userPosition;
		}

		/**
		 * Returns the stored map itself, so a caller's changes alter this object.
		 */
		public Map<Integer, Double> getPrices() {
			return prices;
		}

		public void setPrices(Map<Integer, Double> prices) {
			this.prices = prices;
		}
	}

}
