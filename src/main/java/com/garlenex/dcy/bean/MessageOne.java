/*
 * Holds one message as parsed in MessageActivity: string fields set from the JSON response, plus a
 * select flag that does not come from the response.
 */
package com.garlenex.dcy.bean;

/**
 * 站内消息
 */
public class MessageOne {
	private String id;
	private String title;
	private String content;
	private String time;
	private String isnew; // 0表示未读，1表示已读
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
