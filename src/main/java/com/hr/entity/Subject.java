/*
 * Describes a topic with an id, title, content, a list of image URLs, an optional custom link and
 * a topic type. It is parsed from a JSON object and is Serializable. Video fields are filled only
 * for topic type 1.
 */
package com.hr.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Subject implements Serializable{
	private int id;
	/**
	 * Collects the "image" value of each object in the JSON "showpic" array, in array order.
	 */
	private ArrayList<String> showpiclist=new ArrayList<String>();
	private String content;
	private String title;
	private int customhrefopentype;
	private String customhrefurl;
	private int topictype;
	private String videopic;
	private String videourl;
	private String htmltext;
	/**
	 * "id", "content" and "title" are read with throwing getters, so each must be present. Because
	 * the reads run in order, a missing "content" stops parsing after the images are collected:
	 * title, the link fields and topictype then stay null or 0. The catch only prints the error,
	 * so a partly filled object is still returned.
	 */
	public Subject(JSONObject json){
		try {
			this.id=json.getInt("id");
			if(json.has("showpic")){
				JSONArray array=json.getJSONArray("showpic");
				for(int i=0;i<array.length();i++){
					// Each element must be an object with an "image" key. The first bad element
					// ends the loop, and images added before it are kept.
					showpiclist.add(array.getJSONObject(i).getString("image"));
				}
			}
			this.content=json.getString("content");
			this.title=json.getString("title");
			if(json.has("customhrefopentype")){
				this.customhrefopentype=json.getInt("customhrefopentype");
			}
			if(json.has("customhrefurl")){
				this.customhrefurl=json.getString("customhrefurl");
			}
			if(json.has("topictype")){
				this.topictype = json.getInt("topictype");
				// For any other type the video fields stay null even when the JSON has them. For
				// example, topictype 2 with a "videourl" still makes getVideourl return null.
				if(this.topictype==1){//专题类型为视频的
					if(json.has("videopic")){
						this.videopic = json.getString("videopic");
					}
					if(json.has("videourl")){
						this.videourl = json.getString("videourl");
					}
					if(json.has("htmltext")){
						this.htmltext = json.getString("htmltext");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getVideopic() {
		return videopic;
	}
	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getHtmltext() {
		return htmltext;
	}
	public void setHtmltext(String htmltext) {
		this.htmltext = htmltext;
	}
	public int getTopictype() {
		return topictype;
	}
	public void setTopictype(int topictype) {
		this.topictype = topictype;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public ArrayList<String> getShowpiclist() {
		return showpiclist;
	}
	public void setShowpiclist(ArrayList<String> showpiclist) {
		this.showpiclist = showpiclist;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public int getCustomhrefopentype() {
		return customhrefopentype;
	}
	public void setCustomhrefopentype(int customhrefopentype) {
		this.customhrefopentype = customhrefopentype;
	}
	public String getCustomhrefurl() {
		return customhrefurl;
	}
	public void setCustomhrefurl(String customhrefurl) {
		this.customhrefurl = customhrefurl;
	}
	public void setTitle(String title) {
		this.title = title;
	}	
}
