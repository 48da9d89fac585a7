/*
 * Plain holder for one exchange-rate record. The id, cid, title, code, rate and date are set and
 * read through accessors, with no checks or conversions.
 */
package com.bravotra.tbilisiguide;

public class ExRate {
	/**
	 * Every field is a boxed type or a String, so each getter returns null until its setter has
	 * been called.
	 */
	String _date,_title,_code;
    Integer _id, _cid;    
    Double _rate;
    
    public ExRate(){
         
    }
 
    public Integer getID(){
        return _id;
    }
     
    public void setID(Integer id){
        _id = id;
    }
    
    public Integer getCID(){
        return _cid;
    }
     
    public void setCID(Integer cid){
        _cid = cid;
    }
    
    public String getTitle(){
        return _title;
    }
     
    public void setTitle(String title){
        _title = title;
    }
    
    public String getCode(){
        return _code;
    }
     
    public void setCode(String code){
        _code = code;
    }
    
    public Double getRate(){
        return _rate;
    }
     
    public void setRate(Double rate){
        _rate = rate;
    }

    public String getDate(){
        return _date;
    }
     
    public void setDate(String date){
        _date = date;
    }
    
}
