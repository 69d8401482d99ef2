/*
 * Holds one saved location as five strings, in the same order as the table columns.
 * LocationDatabase reads it through the getters when saving and fills it through the setters when
 * reading rows back.
 */
package com.vallano.gps.route.finder.tracker.database;

public class LocationRecord {
	String address;
	String date;
	String time;
	String lat;
	String lang;
	
	public LocationRecord(){
		
	}
	/**
	 * The parameter order matches the column order address, date, time, lat, lang.
	 */
	public LocationRecord(String address, String date, String time, String lat, String lang){
		this.address=address;
		this.date=date;
		this.time=time;
		this.lat=lat;
		this.lang=lang;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	
}
