/*
 * Holds one guide entry's contact, description, rating, payment and map-coordinate data. The
 * fields are filled either one at a time through the setters or in bulk by setFromElement, which
 * reads named child values out of an XML element through XMLParser. getMap turns the stored
 * coordinates into a Google Maps directions link. No validation is done beyond the number parsing
 * in setFromElement and setMap.
 */
package com.bravotra.tbilisiguide;

import org.w3c.dom.Element;

public class Place {
	/**
	 * The KEY_ constants are the tag names passed to XMLParser.getValue when an entry is read from
	 * XML.
	 */
	static final String KEY_ITEM = "item";
	static final String KEY_ID = "id";
	static final String KEY_CELL = "cell";
	static final String KEY_NAME = "name";
	static final String KEY_RATE = "rate";
	static final String KEY_PHONE = "phone";
	static final String KEY_ADDR = "addr";
	static final String KEY_PRICE = "prices";
	static final String KEY_WEB = "www";
	static final String KEY_DESC = "description";
	static final String KEY_WORKTIME = "work_time";	
	static final String KEY_EMAIL = "email";
	static final String KEY_PAY = "payment";
	static final String KEY_PARKING = "parking";
	static final String KEY_LONGITUDE = "map_long";
	static final String KEY_LATITUDE = "map_lat";
	
	/**
	 * Boxed fields start as null. setFromElement never assigns logo, category, parking or VIP, so
	 * those stay null unless their setters are called.
	 */
	Integer _id;
	Integer _cat_id;
	String _phone;
	String _name;
	String _logo;
	String _addr;
	String _www;
	String _cell;
	String _email;
	String _work_time;
	Integer _payment;
	String _descr;
	String _prices;
	Integer _rate;
	Integer _parking;
	Integer _vip;
	Double _map_long;
	Double _map_lat;
	

	public Integer getID() {
		return _id;
	}

	public void setID(Integer id) {
		this._id = id;
	}
	
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getLogo() {
		return _logo;
	}

	public void setLogo(String logo) {
		this._logo = logo;
	}
	
	public Integer getCatID() {
		return _cat_id;
	}

	public void setCatID(Integer cat_id) {
		this._cat_id = cat_id;
	}

	public Integer getParking() {
		return _parking;
	}

	public void setParking(Integer parking) {
		this._parking = parking;
	}

	public String getPhone() {
		return _phone;
	}

	public void setPhone(String phone_number) {
		this._phone = phone_number;
	}
	
	public String getCell() {
		return _cell;
	}

	public void setCell(String cell_number) {
		this._cell = cell_number;
	}
	
	public Integer getRate() {
		return _rate;
	}

	public void setRate(Integer rate) {
		this._rate = rate;
	}

	public Integer getVIP() {
		return _vip;
	}

	public void setVIP(Integer rate) {
		this._vip = rate;
	}

	public String getAddr() {
		return _addr;
	}

	public void setAddr(String addr) {
		this._addr = addr;
	}

	public String getEmail() {
		return _email;
	}

	public void setEmail(String email) {
		this._email = email;
	}

	public String getDescr() {
		return _descr;
	}

	public void setDescr(String descr) {
		this._descr = descr;
	}
	
	public String getPrices() {
		return _prices;
	}

	public void setPrices(String prices) {
		this._prices = prices;
	}

	public String getWww() {
		return _www;
	}

	public void setWww(String www) {
		this._www = www;
	}

	public String getWorkTime() {
		return _work_time;
	}

	public void setWorkTime(String work_time) {
		this._work_time = work_time;
	}

	public Integer getPayment() {
		return _payment;
	}

	public void setPayment(Integer payment) {
		this._payment = payment;
	}

	public Double getLongitude() {
		return _map_long;
	}

	public void setLongitude(Double map_long) {
		this._map_long = map_long;
	}

	public Double getLatitude() {
		return _map_lat;
	}

	public void setLatitude(Double map_lat) {
		this._map_lat = map_lat;
	}
	
	/**
	 * Latitude comes before longitude in the link, so lat 41.7 and long 44.8 give
	 * "...daddr=41.7,44.8". An unset coordinate is concatenated as the text "null".
	 */
	public String getMap() {
		return "http://maps.google.com/maps?daddr="+_map_lat+","+_map_long;
	}

	/**
	 * The arguments are latitude first, then longitude. Double.valueOf throws
	 * NumberFormatException on non-numeric text, and longitude is assigned before latitude is
	 * parsed.
	 */
	public void setMap(String map_lat, String map_long) {
		this._map_long = Double.valueOf(map_long);
		this._map_lat = Double.valueOf(map_lat);
	}
	
	/**
	 * Creates a fresh XMLParser on each call and copies one text value per key into the matching
	 * field, in the order shown.
	 */
	public void setFromElement(Element e) {
		XMLParser parser = new XMLParser();
		// Integer.valueOf and Double.valueOf throw NumberFormatException when the text is not a
		// number. A throw partway through leaves the fields assigned above it already overwritten.
		this._id = Integer.valueOf(parser.getValue(e, KEY_ID));
		this._name = parser.getValue(e, KEY_NAME);
		this._rate = Integer.valueOf(parser.getValue(e, KEY_RATE));
		this._phone = parser.getValue(e, KEY_PHONE);
		this._addr = parser.getValue(e, KEY_ADDR);
		this._prices = parser.getValue(e, KEY_PRICE);
		this._www = parser.getValue(e, KEY_WEB);
		this._descr = parser.getValue(e, KEY_DESC);
		this._work_time = parser.getValue(e, KEY_WORKTIME);
		this._email = parser.getValue(e, KEY_EMAIL);
		this._payment = Integer.valueOf(parser.getValue(e, KEY_PAY));
		this._cell = parser.getValue(e, KEY_CELL);
		this._map_lat = Double.valueOf(parser.getValue(e, KEY_LATITUDE));
		this._map_long = Double.valueOf(parser.getValue(e, KEY_LONGITUDE));
	}

}
