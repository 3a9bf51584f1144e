/*
 * Jackson maps each artificer item of a response into this bean through its setters and skips
 * unknown keys. The counts and sex are primitive ints that fall back to 0 when a key is missing,
 * while id, levelId, averagePrice, distance and the three scores are boxed and stay null, as do
 * both lists. The items of scopeList and photoList are bound as ServiceScope and
 * ArtificerAlbumPhoto through the generic List types.
 */
package com.hr.entity.personaltailor;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 技师 / 美甲师 / 摄影师 (personaltailor/searchArtificerPage 等的 data 项)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Artificer implements Serializable {

	/**
	 * Fixed version number for Java serialization; serializing a whole Artificer also serializes
	 * its lists, so their element types must be Serializable too.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null when the item has no id; unboxing it then throws.
	 */
	private Integer id;
	/** 真实姓名 */
	private String realname;
	/** 头像 */
	private String showpic;
	private String intro;
	/** 等级名称, 含"特级"时列表行用特殊样式 */
	private String levelName;
	/** 等级 id (PtIndustryLevel.id), 按摩项目按它取价 (Project.massageInfo.prices) */
	private Integer levelId;
	/** 所在地址 */
	private String location;
	/** 工作经验 */
	private String workExperience;
	/** 工作经历 */
	private String workHistory;
	/** 认证图片: JSON 数组文本 [{"img":url}] */
	private String authentication;
	private String phone;
	/** 1 男 */
	private int sex;
	/** 接单数 */
	private int countOrder;
	/** 好评数 */
	private int countGood;
	/** 差评数 */
	private int countBad;
	/** 中评数 */
	private int countGeneral;
	/** 均价 */
	private Double averagePrice;
	/** 距离(公里), <=0 不显示 */
	private Double distance;
	/** 沟通评分 */
	private Double scoreCommunication;
	/** 守时评分 */
	private Double scorePunctual;
	/** 专业评分 */
	private Double scoreProfessional;
	/** 服务范围 */
	private List<ServiceScope> scopeList;
	/** 相册 */
	private List<ArtificerAlbumPhoto> photoList;
	/** 1 已收藏 */
	private int favorites;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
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

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * Null when the item has no levelId; a price lookup keyed on it must handle that case rather
	 * than unboxing.
	 */
	public Integer getLevelId() {
		return levelId;
	}

	public void setLevelId(Integer levelId) {
		this.levelId = levelId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getWorkExperience() {
		return workExperience;
	}

	public void setWorkExperience(String workExperience) {
		this.workExperience = workExperience;
	}

	public String getWorkHistory() {
		return workHistory;
	}

	public void setWorkHistory(String workHistory) {
		this.workHistory = workHistory;
	}

	/**
	 * Returns the array as unparsed text, not a list; callers must parse it themselves and may get
	 * null when the key is absent.
	 */
	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * The four counts are plain ints and read 0 for a missing key, never null.
	 */
	public int getCountOrder() {
		return countOrder;
	}

	public void setCountOrder(int countOrder) {
		this.countOrder = countOrder;
	}

	public int getCountGood() {
		return countGood;
	}

	public void setCountGood(int countGood) {
		this.countGood = countGood;
	}

	public int getCountBad() {
		return countBad;
	}

	public void setCountBad(int countBad) {
		this.countBad = countBad;
	}

	public int getCountGeneral() {
		return countGeneral;
	}

	public void setCountGeneral(int countGeneral) {
		this.countGeneral = countGeneral;
	}

	/**
	 * Boxed like the scores, so null when absent.
	 */
	public Double getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(Double averagePrice) {
		this.averagePrice = averagePrice;
	}

	/**
	 * Null when the key is absent, so test for null before the <=0 check; unboxing null throws
	 * NullPointerException.
	 */
	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/**
	 * Each score is a boxed Double and may be null; format it only after a null check.
	 */
	public Double getScoreCommunication() {
		return scoreCommunication;
	}

	public void setScoreCommunication(Double scoreCommunication) {
		this.scoreCommunication = scoreCommunication;
	}

	public Double getScorePunctual() {
		return scorePunctual;
	}

	public void setScorePunctual(Double scorePunctual) {
		this.scorePunctual = scorePunctual;
	}

	public Double getScoreProfessional() {
		return scoreProfessional;
	}

	public void setScoreProfessional(Double scoreProfessional) {
		this.scoreProfessional = scoreProfessional;
	}

	/**
	 * Null, not an empty list, when the key is missing; iterate only after a null check.
	 */
	public List<ServiceScope> getScopeList() {
		return scopeList;
	}

	public void setScopeList(List<ServiceScope> scopeList) {
		this.scopeList = scopeList;
	}

	public List<ArtificerAlbumPhoto> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<ArtificerAlbumPhoto> photoList) {
		this.photoList = photoList;
	}

	/**
	 * Returns the int flag itself, not a boolean, so compare it with 1; Jackson fills it through
	 * setFavorites.
	 */
	public int isFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

}
