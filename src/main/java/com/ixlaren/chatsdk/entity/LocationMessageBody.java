/*
 * Holds a location message's latitude, longitude and address and an extend string; TCMessage reads
 * and writes them as lat, lng, address and bodyextend.
 */
package com.ixlaren.chatsdk.entity;

import java.io.Serializable;

/**
 * 位置消息体 (message type 4)
 */
public class LocationMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private double locaitonLat;
	private double locaitonLng;
	private String locationAddr;
	private String extendStr;

	/**
	 * When TCMessage builds this from JSON lacking lat or lng, optDouble gives NaN for that
	 * coordinate.
	 */
	public LocationMessageBody(double lat, double lng, String addr) {
		this.locaitonLat = lat;
		this.locaitonLng = lng;
		this.locationAddr = addr;
	}

	public double getLocaitonLat() {
		return locaitonLat;
	}

	public double getLocaitonLng() {
		return locaitonLng;
	}

	public String getLocationAddr() {
		return locationAddr;
	}

	public String getExtendStr() {
		return extendStr;
	}

	public void setExtendStr(String extendStr) {
		this.extendStr = extendStr;
	}
}
