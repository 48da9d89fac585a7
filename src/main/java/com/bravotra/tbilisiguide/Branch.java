/*
 * Holds one branch record as plain fields that are set and read through accessors, with no
 * validation and no derived values. The boxed and String fields start as null. The int region,
 * city, district and type fields start at 0 until they are set.
 */
package com.bravotra.tbilisiguide;

public class Branch {
	String _addr;
	String _phone;
	String _cell;
	int _reg_id;
	int _city_id;
	int _dist_id;
	/**
	 * Coordinates are written only together, through setMap, so a caller updating one must pass
	 * the other as well.
	 */
	Double _lat,_long;
	int _brtype;

    Integer _id, _cid;    
    /**
     * Set by setDist and kept separate from _dist_id, which is the value getDistrict returns.
     */
    Double _dist;
    String _title;
    public Branch(){
         
    }
 
    public Integer getID(){
        return this._id;
    }
     
    public void setID(Integer id){
        this._id = id;
    }
    
    public Integer getCID(){
        return this._cid;
    }
     
    public void setCID(Integer cid){
        this._cid = cid;
    }
    
   
    public void setMap(Double latit, Double longit){
        this._lat = latit;
        this._long = longit;
    }
     
    public Double getLat(){
        return this._lat;
    }
    public Double getLong(){
        return this._long;
    }
    
    public void setDist(Double dist){
        this._dist = dist;
    }
     
    public Double getDist(){
        return this._dist;
    }
    
    
    public String getTitle(){
        return this._title;
    }
     
    public void setTitle(String title){
        this._title = title;
    }
    
    
    public String getAddr(){
        return this._addr;
    }
     
    public void setAddr(String addr){
        this._addr = addr;
    }
    
    public int getRegion(){
        return this._reg_id;
    }
    
    public int getCity(){
        return this._city_id;
    }
    
    public int getDistrict(){
        return this._dist_id;
    }

    /**
     * Arguments come in city, district, region order, which is not the order the fields are
     * declared in. Callers must pass city_id first.
     */
    public void setRegion(int city_id, int dist_id, int reg_id){
        this._reg_id = reg_id;
        this._dist_id = dist_id;
        this._city_id = city_id;
    }
    
    public String getPhone(){
        return this._phone;
    }
     
    public void setPhone(String phone){
        this._phone = phone;
    }
    
    public String getCell(){
        return this._cell;
    }
     
    public void setCell(String cell){
        this._cell = cell;
    }
    public Integer getBtype(){
        return this._brtype;
    }
     
    /**
     * The Integer argument is unboxed into the int field, so passing null throws a
     * NullPointerException. getBtype boxes the value back on the way out.
     */
    public void setBtype(Integer brt){
        this._brtype = brt;
    }
    
}
