/*
 * Holds one trading record as plain strings. TradingAdapter parses time as whole seconds, so time
 * must hold an integer.
 */
package com.garlenex.dcy.bean;

/**
 * 交易记录
 */
public class Trading {
	private String id;
	private String type;
	private String minite;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMinite() {
		return minite;
	}

	public void setMinite(String minite) {
		this.minite = minite;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
