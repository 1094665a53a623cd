/*
 * Plain holder for a Kefu record, with five string fields, each with a getter and setter that do
 * no checks or conversion.
 */
package com.garlenex.dcy.bean;

/**
 * 客服
 */
public class Kefu {
	private String id;
	private String username;
	/**
	 * Kept as a string, not parsed as a number.
	 */
	private String year;
	private String intro;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
