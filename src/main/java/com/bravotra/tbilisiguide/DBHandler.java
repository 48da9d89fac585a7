/*
 * Keeps the app's local SQLite store of places, branches, exchange rates and petrol prices, plus a
 * table of per-section sync stamps. The helper creates all five tables on first open and rebuilds
 * them when the schema version changes. An XML payload is imported into the four data tables in
 * one transaction, then each imported section gets a stamp that getLastUpdate reads back.
 * Distances from a given coordinate are written into the dist columns, which the place and branch
 * queries sort by. Most methods that open the database close it before returning; the two count
 * methods and getLastUpdate close only their cursor.
 */
package com.bravotra.tbilisiguide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lint is silenced because the import formats its stamp with a SimpleDateFormat built on the
 * default locale.
 */
@SuppressLint("SimpleDateFormat")
public class DBHandler extends SQLiteOpenHelper {
	/**
	 * Changing this makes onUpgrade drop and rebuild every table. The value is also written into
	 * the dbv column of each stamp row.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "placesManager";
	
	private static final String TABLE_PLACES = "places";
	/**
	 * Every table here uses this same column as its INTEGER PRIMARY KEY, which is what the replace
	 * calls in the import match on.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_CAT_ID = "cat_id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_CELL = "cell";
	/**
	 * In the places table the longitude column is declared before latitude, so positional reads
	 * see longitude at 14 and latitude at 15.
	 */
	private static final String KEY_LATITUDE = "map_lat";
	private static final String KEY_LONGITUDE = "map_long";
	private static final String KEY_RATE = "rate";
	
	private static final String KEY_ADDR = "addr";
	private static final String KEY_DESC = "description";
	private static final String KEY_PRICE = "prices";
	private static final String KEY_WEB = "www";
	private static final String KEY_WORKTIME = "work_time";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PAY = "payment";
	private static final String KEY_PARKING = "parking";
	
	private static final String TABLE_EX_RATES = "ex_rates";
	private static final String KEY_ITEM = "item";
	
	private static final String TABLE_OIL_PRICES = "oil_prices";
	
	private static final String TABLE_BRANCHES = "branch";
		
	/**
	 * Holds at most one row per TBID_ value, because setLastUpdate deletes before it inserts.
	 */
	private static final String TABLE_UPDATE="tgupd";
	
	/**
	 * These are row ids in the stamp table. The import stamps PLACES, BRANCH, RATES and OIL per
	 * section, and PLACE_BRANCH whenever any section was imported.
	 */
	public static final int TBID_PLACES=1;
	public static final int TBID_OIL=2;
	public static final int TBID_RATES=3;
	public static final int TBID_BRANCH=4;
	public static final int TBID_PLACE_BRANCH=5;
	
	public DBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The readers use SELECT * with column positions, so this order is a contract: 0 id to 13
		// rate, 14 map_long, 15 map_lat, 16 dist, 17 vip, 18 lid. Until updatePlaceDistance runs,
		// dist stays at 10000.
		String CREATE_PLACES_TABLE = "CREATE TABLE "+TABLE_PLACES+"("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_CAT_ID + " INTEGER,"
				+ KEY_NAME + " TEXT,"
				+ KEY_PHONE + " TEXT,"
				+ KEY_CELL + " TEXT,"
				+ KEY_ADDR + " TEXT,"
				+ KEY_DESC + " TEXT,"
				+ KEY_PRICE + " TEXT,"
				+ KEY_WEB + " TEXT,"
				+ KEY_WORKTIME + " TEXT,"
				+ KEY_EMAIL + " TEXT,"
				+ KEY_PAY + " INTEGER,"
				+ KEY_PARKING + " INTEGER,"
				+ KEY_RATE + " INTEGER,"
				+ KEY_LONGITUDE + " REAL,"
				+ KEY_LATITUDE + " REAL,"
				+ "dist REAL DEFAULT 10000,"
				+ "vip INTEGER DEFAULT 0,"
				+ "lid INTEGER DEFAULT 0"+")";
		db.execSQL(CREATE_PLACES_TABLE);
		
		// The dbv column is declared TEXT, but setLastUpdate stores the integer schema version in
		// it, and getLastUpdate reads it back with getInt.
		String CREATE_UPDATES_TABLE = "CREATE TABLE "+TABLE_UPDATE+"("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ "lastdate TEXT,"
				+ "lastid INTEGER,"
				+ "dbv TEXT"+")";
		
		db.execSQL(CREATE_UPDATES_TABLE);
		
		// These take the db handed to onCreate and do not close it, since the framework owns that
		// handle during creation.
		createOilPrices(db);
		createExRates(db);
		createBranches(db);
	}
	
	
	
	/**
	 * Empties all five tables but keeps their schema. Because the stamp rows go too, getLastUpdate
	 * afterwards returns an empty ContentValues for every section id.
	 */
	public void ResetDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		String DELETE_PLACES_TABLE = "DELETE FROM "+TABLE_PLACES;
		db.execSQL(DELETE_PLACES_TABLE);
		
		String DELETE_UPDATES_TABLE = "DELETE FROM "+TABLE_UPDATE;
		db.execSQL(DELETE_UPDATES_TABLE);
		
		String DELETE_EXRATES_TABLE = "DELETE FROM "+TABLE_EX_RATES;
		db.execSQL(DELETE_EXRATES_TABLE);
		
		String DELETE_BRANCHES_TABLE = "DELETE FROM "+TABLE_BRANCHES;
		db.execSQL(DELETE_BRANCHES_TABLE);
		
		String DELETE_OIL_PRICES_TABLE = "DELETE FROM "+TABLE_OIL_PRICES;
		db.execSQL(DELETE_OIL_PRICES_TABLE);
		db.close();
	}
	
	/**
	 * Both version numbers are ignored. Any version change drops all five tables, stamps included,
	 * and rebuilds them through onCreate, so no local data survives.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EX_RATES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OIL_PRICES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANCHES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPDATE);
		onCreate(db);
	}

	/**
	 * Copies the database file byte by byte to a fixed path on external storage. Any error is
	 * printed and swallowed, so the caller gets no sign of failure.
	 */
	public void backupbd(){
        File dbFile = new File("/data/data/com.bravotra.tbilisiguide/databases/"+DATABASE_NAME);
        FileInputStream fis = null;
        FileOutputStream fos= null;
                                                 
        try {
            fis = new FileInputStream(dbFile);
            fos = new FileOutputStream("/mnt/sdcard/db_dump.sqlite");
              while (true) {
                  // read() returns one byte as 0 to 255, or -1 at end of file, which is the only
                  // exit from the loop.
                  int i = fis.read();
                  if (i != -1) {fos.write(i);}
                  else {break;}
              }
              fos.flush();
        } catch (Exception e) {
             e.printStackTrace();
        }finally{
              try {
                    // Output is closed before input, and an IOException from either close is
                    // ignored.
                    if (fos != null) fos.close();
                    if (fis != null) fis.close();
              } catch (IOException e) {
              }
        }
	}
	
	// Getting single place
	Place getPlace(int id){
		SQLiteDatabase db = this.getReadableDatabase();		 
		// The positions read below follow this projection, not the table order. Here index 16 is
		// lid, which goes to setLogo, and vip and dist are not fetched.
		Cursor cursor = db.query(TABLE_PLACES, new String[] { KEY_ID,
				KEY_CAT_ID, KEY_NAME, KEY_PHONE, KEY_CELL, KEY_ADDR,
				KEY_DESC, KEY_PRICE, KEY_WEB, KEY_WORKTIME, KEY_EMAIL,
				KEY_PAY, KEY_PARKING, KEY_RATE, KEY_LONGITUDE, KEY_LATITUDE, "lid" }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		Place place = new Place();
		// With no row for the id, the Place comes back empty.
		if (cursor!=null && cursor.moveToFirst()){
			place.setID(cursor.getInt(0));
			place.setCatID(cursor.getInt(1)); 
			place.setName(cursor.getString(2));
			place.setPhone(cursor.getString(3));
			place.setCell(cursor.getString(4));
			place.setAddr(cursor.getString(5));
			place.setDescr(cursor.getString(6));
			place.setPrices(cursor.getString(7));
			place.setWww(cursor.getString(8));
			place.setWorkTime(cursor.getString(9));
 			place.setEmail(cursor.getString(10));
			place.setPayment(cursor.getInt(11));
 			place.setParking(cursor.getInt(12));
			place.setRate(cursor.getInt(13));
			place.setLongitude(cursor.getDouble(14));
			place.setLatitude(cursor.getDouble(15));
			place.setLogo(cursor.getString(16));
		}
		cursor.close();
		db.close();
		return place;
	}
	
	// Getting a page of places of one category
	public List<Place> getPagePlaces(int cat_id, int pg_from, int pg_to) {
		List<Place> placeList = new ArrayList<Place>();
		// Rows with higher vip come first, then rows by ascending dist. SQLite reads LIMIT a,b as
		// skip a rows, then return at most b, so a call with 20,10 yields rows 21 to 30 of that
		// order.
		String selectQuery = "SELECT * FROM "+TABLE_PLACES+" WHERE cat_id="+cat_id+" ORDER BY vip DESC, dist"+" LIMIT "+pg_from+","+pg_to;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Place place = new Place();
				place.setID(cursor.getInt(0));
				place.setCatID(cursor.getInt(1)); 
				place.setName(cursor.getString(2));
				place.setPhone(cursor.getString(3));
				place.setCell(cursor.getString(4));
				place.setAddr(cursor.getString(5));
				place.setDescr(cursor.getString(6));
				place.setPrices(cursor.getString(7));
				place.setWww(cursor.getString(8));
				place.setWorkTime(cursor.getString(9));
	 			place.setEmail(cursor.getString(10));
				place.setPayment(cursor.getInt(11));
	 			place.setParking(cursor.getInt(12));
				place.setRate(cursor.getInt(13));
				place.setLongitude(cursor.getDouble(14));
				place.setLatitude(cursor.getDouble(15));
				// With SELECT *, position 17 is vip. dist at 16 and lid at 18 are not copied into
				// the Place.
				place.setVIP(cursor.getInt(17));
				placeList.add(place);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return placeList;
	}
	
	/**
	 * Writes each place's distance in metres to the given point into dist, which getPagePlaces
	 * then sorts by. All updates share one transaction on the same handle that feeds the cursor.
	 */
	public void updatePlaceDistance(double latB,double lngB){
		Location locationA = new Location("point A");
		Location locationB = new Location("point B");
		locationB.setLatitude(latB);
		locationB.setLongitude(lngB);
		String selectQuery = "SELECT id,"+KEY_LONGITUDE+","+KEY_LATITUDE+" FROM "+TABLE_PLACES;
		SQLiteDatabase db =  this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		db.beginTransaction();
		if (cursor.moveToFirst()) {
			do{
				int id = cursor.getInt(0);
				double c_long = cursor.getDouble(1);
				double c_lat = cursor.getDouble(2);
				locationA.setLatitude(c_lat);
				locationA.setLongitude(c_long);
				// distanceTo measures from the stored place to the given point in metres. Two
				// points 0.01 degrees of latitude apart come out at roughly 1.1 km.
				float distance = locationA.distanceTo(locationB);
				ContentValues values = new ContentValues();
				values.put("dist", distance);
				db.update(TABLE_PLACES, values, "id = ?", new String[]{String.valueOf(id)});
			}while (cursor.moveToNext());
			// This is reached only when at least one place exists. With an empty table the
			// transaction ends unmarked, and no rows were touched anyway.
			db.setTransactionSuccessful();
		}
		// beginTransaction always ran above, so this always ends it, committing only if it was
		// marked successful.
		if (db.inTransaction()) {db.endTransaction();}
		cursor.close();
		db.close();
	}  
	
	// Getting Places Count
	public int getPlacesCount(int cat_id) {
		// Counts by fetching every matching row and reading getCount, so the cost grows with the
		// number of rows in the category.
		String countQuery = "SELECT * FROM "+TABLE_PLACES+" WHERE cat_id="+cat_id;
		SQLiteDatabase db =  this.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		// close only Cursor, no DB
		return cnt;
	}
	
	
	/**
	 * Maps stamp columns 1 to 3 to the keys lastDate, lastID and dbVer. With no row for the id the
	 * result is empty, and ContentValues getters return null for those keys.
	 */
	public ContentValues getLastUpdate(int id){
		ContentValues values = new ContentValues();
		String selectQuery = "SELECT * FROM "+TABLE_UPDATE+" WHERE id="+id;
		SQLiteDatabase db =  this.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			values.put("lastDate", cursor.getString(1));
			values.put("lastID", cursor.getInt(2));
			values.put("dbVer", cursor.getInt(3));
		}
		cursor.close();
		return values;
	}
	
	/**
	 * Clears every stamp but leaves the data tables as they are.
	 */
	public void resetLastUpdate(){
		String DELETE_UPDATES_TABLE = "DELETE FROM "+TABLE_UPDATE;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_UPDATES_TABLE);
		db.close();
	}
	
	/**
	 * Delete then insert keeps a single row per id. Each call opens and closes the database
	 * itself, so the import calls it only after its own transaction has ended.
	 */
	public void setLastUpdate(int id,String dt,int lastID){
		SQLiteDatabase db =  this.getWritableDatabase();
		db.delete(TABLE_UPDATE,"id = ?",new String[]{String.valueOf(id)});
		ContentValues values = new ContentValues();
		values.put("lastdate", dt);
		values.put("lastid", lastID);
		values.put("dbv", DATABASE_VERSION);
		values.put("id", id);
    	db.insert(TABLE_UPDATE, null, values);
    	db.close();
	}
	
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is connected. It returns
	 * false for a null context or when none is connected.
	 */
	public boolean isOnline(Context context) {
		if(context != null) {
			ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if(ni.isConnected())
		            return true;
			}
		}
		return false;
	}
	
	/**
	 * Each of the four sections is optional. Places and branches treat state "1" as
	 * insert-or-overwrite by id and any other state as a delete by id. Rates are upserted, and
	 * petrol is wiped and refilled. Dialog may be null, and progress runs from 45 to about 95.
	 */
	public void updatePlaceAndBranchFromXML(String xml, ProgressDialog Dialog){
		Log.v("onepay","Start XML Update");
		boolean plup = false; boolean brup = false; boolean exup = false; boolean gsup = false;
		NodeList nl; Element e0; int i,xin;
		// The stamp is taken once, before any work, so every stamp row from this call carries the
		// same yyyy-MM-dd HH:mm:ss value.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); Date d = new Date(); String lastupdate = df.format(d);
		SQLiteDatabase db = this.getWritableDatabase();
		// All four sections import in one transaction, so a sync lands as a whole. The stamps are
		// written only after it ends, and a failed import ends it without saving.
		db.beginTransaction();
		try {
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml);
        // Only the first element of each section tag is read. Progress moves from 45 to 60 over
        // the places. The step is 15 divided by the item count, in integer arithmetic, and a section
        // with no item counts as one. For example, 4 items step by 3, while more than 15 items
        // step by 0 and the bar stays put.
        nl = doc.getElementsByTagName("places"); int cpr=45;
        if (Dialog!=null) Dialog.setProgress(cpr);
        if (nl.getLength()>0){
        	e0 = (Element) nl.item(0);
        	NodeList nodes = e0.getElementsByTagName("item");
        	xin = (15/Math.max(nodes.getLength(),1));
     		for (i=0;i<nodes.getLength();i++){
     			if (Dialog!=null) Dialog.setProgress(cpr); cpr+=xin;
     			Element e = (Element) nodes.item(i);
     			String act=parser.getValue(e, "state");
     			if (act.equals("1")){
    	        	ContentValues values = new ContentValues();
    	        	// The id gets a leading zero. The INTEGER PRIMARY KEY column takes numeric
    	        	// text as an integer, so an id of 12 arrives as "012" and is stored as 12.
    	        	values.put("id", "0"+parser.getValue(e, "id"));
    	        	values.put("cat_id", parser.getValue(e,"cat_id"));
    	        	values.put("name", parser.getValue(e, "name"));
    	        	values.put("phone", parser.getValue(e, "phone"));
    	        	values.put("rate", parser.getValue(e, "rate"));
    	        	values.put("addr", parser.getValue(e, "addr"));
    	        	values.put("description", parser.getValue(e, "description"));
    	        	values.put("prices", parser.getValue(e, "prices"));
    	        	values.put("parking", parser.getValue(e, "parking"));
    	        	values.put("work_time", parser.getValue(e, "work_time"));
    	        	values.put("www", parser.getValue(e, "www"));
    	        	values.put("email", parser.getValue(e, "email"));
    	        	values.put("payment", parser.getValue(e, "payment"));
    	        	values.put("cell", parser.getValue(e, "cell"));
    	        	values.put("map_long", parser.getValue(e, "map_long"));
    	        	values.put("map_lat", parser.getValue(e, "map_lat"));
    	        	values.put("vip", parser.getValue(e, "vip")); 
    	        	values.put("lid", parser.getValue(e, "lid")); 
    	        	// REPLACE deletes any row with the same id and inserts a new one. dist is not
    	        	// set here, so it falls back to 10000 until updatePlaceDistance runs again.
    	        	db.replace(TABLE_PLACES, null, values);
     			} else {
     				String id = parser.getValue(e, "id");
     				// Deletes use the id text as given, with no leading zero. A missing row makes
     				// this a no-op.
     				db.delete(TABLE_PLACES, "id = ?", new String[]{id});
     			}
     		}
     		plup = true;
     		Log.v("onepay", "Places updated");
        }
        // Branches move the bar from 60 to 75 with the same integer step rule as places.
        nl = doc.getElementsByTagName("branchs"); cpr=60;
        if (Dialog!=null) Dialog.setProgress(cpr);
        if (nl.getLength()>0){
        	e0 = (Element) nl.item(0);
        	NodeList nodes = e0.getElementsByTagName("item");
        	xin = (15/Math.max(nodes.getLength(),1));
     		for (i=0;i<nodes.getLength();i++){
     			if (Dialog!=null) Dialog.setProgress(cpr); cpr+=xin;
     			Element e = (Element) nodes.item(i);
     			String act=parser.getValue(e, "state");
     			if (act.equals("1")){
    	        	ContentValues values = new ContentValues();
    	        	values.put("id", parser.getValue(e, "id"));
    	        	values.put("cid", parser.getValue(e,"cid"));
    	        	values.put("title", parser.getValue(e, "title"));
    	        	values.put("addr", parser.getValue(e, "addr"));
    	        	values.put("c_lat", parser.getValue(e, "c_lat"));
    	        	values.put("c_long", parser.getValue(e, "c_long"));
    	        	values.put("cell", parser.getValue(e, "cell"));
    	        	values.put("phone", parser.getValue(e, "phone"));
    	        	values.put("city_id", parser.getValue(e, "city_id"));
    	        	values.put("distr_id", parser.getValue(e, "distr_id"));
    	        	values.put("reg_id", parser.getValue(e, "reg_id"));
    	        	values.put("br_type", parser.getValue(e, "br_type"));
    	        	Log.v("onepay", "----|| "+parser.getValue(e, "addr"));
    	        	// As with places, the replaced row loses its computed dist and goes back to
    	        	// the 10000 default.
    	        	db.replace(TABLE_BRANCHES, null, values);
    	        } else {
    	        	String id = parser.getValue(e, "id");
    	        	db.delete(TABLE_BRANCHES, "id = ?", new String[]{id});
    	        	Log.v("onepay","DEL BRANCH "+id);
    	        }
     		}
     		brup = true;
     		Log.v("onepay", "Branches updated");
        }
        cpr=75;
        if (Dialog!=null) Dialog.setProgress(cpr);
        nl = doc.getElementsByTagName("exrates");
        if (nl.getLength()>0){
        	e0 = (Element) nl.item(0);
        	NodeList nodes = e0.getElementsByTagName("item");
        	// Rates move the bar from 75 to 85. Step 10 over the count means more than 10 items
        	// give a step of 0.
        	xin = (10/Math.max(nodes.getLength(),1));
     		for (i=0;i<nodes.getLength();i++){
     			if (Dialog!=null) Dialog.setProgress(cpr); cpr+=xin;
     			Element e = (Element) nodes.item(i);
    	        ContentValues values = new ContentValues();
    	        values.put("id", parser.getValue(e, "id"));
    	        values.put("cid", parser.getValue(e,"cid"));
    	        values.put("v_title", parser.getValue(e,"v_title"));
    	        values.put("v_code", parser.getValue(e,"v_code"));
    	        values.put("v_rate", parser.getValue(e,"v_rate"));
    	        values.put("v_date", parser.getValue(e,"v_date"));
    	        values.put("sorder", parser.getValue(e,"sorder"));
     			// Rates are never cleared first, so a rate the feed no longer sends stays in the
     			// table.
     			db.replace(TABLE_EX_RATES, null, values);
     		}
     		exup = true;
     		Log.v("onepay", "Exchange Rates updated");
        }
        cpr=85;
        if (Dialog!=null) Dialog.setProgress(cpr);
        nl = doc.getElementsByTagName("petrol");
        if (nl.getLength()>0){
        	// Progress moves from 85 to 95 over the petrol items.
        	e0 = (Element) nl.item(0);
        	NodeList nodes = e0.getElementsByTagName("item");
        	xin = (10/Math.max(nodes.getLength(),1));
        	String DELETE_OIL_PRICES_TABLE = "DELETE FROM "+TABLE_OIL_PRICES;
    		// The wipe runs inside the transaction, so if the import later fails, the old petrol
    		// prices come back with the rollback.
    		db.execSQL(DELETE_OIL_PRICES_TABLE);
     		for (i=0;i<nodes.getLength();i++){
     			if (Dialog!=null) Dialog.setProgress(cpr); cpr+=xin;
     			Element e = (Element) nodes.item(i);
    	        ContentValues values = new ContentValues();
    	        values.put("id", parser.getValue(e, "id"));
    	        values.put("cid", parser.getValue(e,"cid"));
    	        values.put("o_title", parser.getValue(e,"o_title"));
    	        values.put("o_price", parser.getValue(e,"o_price"));
    	        db.replace(TABLE_OIL_PRICES, null, values);
     		}
     		gsup = true;
     		Log.v("onepay", "Petrol Prices updated");
        }
		// This is reached only if every section finished. Any exception skips it, and the finally
		// rolls back the whole import while the exception carries on to the caller, with no stamps
		// written.
		db.setTransactionSuccessful();
        Log.v("onepay","-->> "+lastupdate);
		} finally {
        if (db.inTransaction()) {db.endTransaction();}
		}
        // The stamps are written outside the transaction, one setLastUpdate call each, always with
        // lastid 0.
        if (plup) this.setLastUpdate(DBHandler.TBID_PLACES, lastupdate, 0);
        if (brup) this.setLastUpdate(DBHandler.TBID_BRANCH, lastupdate, 0);
        if (exup) this.setLastUpdate(DBHandler.TBID_RATES, lastupdate, 0);
        if (gsup) this.setLastUpdate(DBHandler.TBID_OIL, lastupdate, 0);
        // This combined stamp moves whenever any one section was imported in this call.
        if (plup || brup || exup || gsup) this.setLastUpdate(DBHandler.TBID_PLACE_BRANCH, lastupdate, 0);
        db.close();
        Log.v("onepay","End XML updates");
	}
	
	/**
	 * Column positions used by getAllRates: 0 id, 1 cid, 2 v_date, 3 v_title, 4 v_code, 5 v_rate.
	 * sorder is used only for ordering.
	 */
	public void createExRates(SQLiteDatabase db){
		String CREATE_RATES_TABLE = "CREATE TABLE "+TABLE_EX_RATES+"("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ "cid INTEGER,"
				+ "v_date TEXT,"
				+ "v_title TEXT,"
				+ "v_code TEXT,"
				+ "v_rate REAL,"
				+ "sorder INTEGER"+")";
		db.execSQL(CREATE_RATES_TABLE);
	}
	
	public List<ExRate> getAllRates(int cid) {
		List<ExRate> rateList = new ArrayList<ExRate>();
		// Only the rates for the given cid are returned, in ascending sorder. A cid with no rows
		// gives an empty list.
		String selectQuery = "SELECT * FROM "+TABLE_EX_RATES+" WHERE cid="+cid+" ORDER BY sorder";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ExRate rate = new ExRate();
				rate.setID(cursor.getInt(0));
				rate.setCID(cursor.getInt(1)); 
				rate.setDate(cursor.getString(2));
				rate.setTitle(cursor.getString(3));
				rate.setCode(cursor.getString(4));
				rate.setRate(cursor.getDouble(5));
				rateList.add(rate);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return rateList;
	}
	
	/**
	 * The import fills only id, cid, o_title and o_price, so u_date and o_type stay null for
	 * imported rows.
	 */
	public void createOilPrices(SQLiteDatabase db){
		String CREATE_OIL_TABLE = "CREATE TABLE "+TABLE_OIL_PRICES+"("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ "cid INTEGER,"
				+ "u_date TEXT,"
				+ "o_title TEXT,"
				+ "o_type INTEGER,"
				+ "o_price REAL"+")";
		db.execSQL(CREATE_OIL_TABLE);
	}
	
	public ArrayList<HashMap<String, String>> getAllOilPrices(String place_id){
		ArrayList<HashMap<String, String>> rateList = new ArrayList<HashMap<String, String>>();
		// Unlike the other queries, cid is passed as a bound argument here rather than joined into
		// the SQL text.
		String selectQuery = "SELECT o_title,o_price FROM "+TABLE_OIL_PRICES+" WHERE cid=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(place_id)});
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> rate = new HashMap<String, String>();
				rate.put("title", cursor.getString(0));
				// o_price is a REAL read back as text, so a stored 2.5 comes out as "2.5".
				rate.put("price", cursor.getString(1));
				rateList.add(rate);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return rateList;
	}
	
	/**
	 * Column positions the branch readers rely on: 0 id, 1 cid, 2 title, 3 addr, 4 c_lat, 5
	 * c_long, 6 cell, 7 phone, 8 city_id, 9 distr_id, 10 reg_id, 11 dist, 12 br_type.
	 */
	public void createBranches(SQLiteDatabase db){
		String CREATE_BRANCHES_TABLE = "CREATE TABLE "+TABLE_BRANCHES+"("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ "cid INTEGER,"
				+ "title TEXT,"
				+ KEY_ADDR + " TEXT,"
				+ "c_lat REAL,"
				+ "c_long REAL,"
				+ KEY_CELL + " TEXT,"
				+ KEY_PHONE + " TEXT,"
				+ "city_id INTEGER,"
				+ "distr_id INTEGER,"
				+ "reg_id INTEGER,"
				+ "dist REAL DEFAULT 10000,"
				+ "br_type INTEGER DEFAULT 0"+")";
		db.execSQL(CREATE_BRANCHES_TABLE);
	}
	
	public List<Branch> getPageBranches(int place_id, int pg_st, int pg_en){
		List<Branch> branchList = new ArrayList<Branch>();
		// Branches sort by dist alone, with no vip ranking. LIMIT reads as offset pg_st, then at
		// most pg_en rows.
		String selectQuery = "SELECT * FROM "+TABLE_BRANCHES+" WHERE cid="+place_id+" ORDER BY dist"+" LIMIT "+pg_st+","+pg_en;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Branch branch = new Branch();
				branch.setID(cursor.getInt(0));
				branch.setCID(cursor.getInt(1)); 
				branch.setTitle(cursor.getString(2));
				branch.setAddr(cursor.getString(3));
				branch.setRegion(cursor.getInt(8),cursor.getInt(9),cursor.getInt(10));
				branch.setPhone(cursor.getString(7));
				branch.setCell(cursor.getString(6));
				// Latitude from column 4 goes first, then longitude from column 5.
				branch.setMap(cursor.getDouble(4), cursor.getDouble(5));
				branch.setDist(cursor.getDouble(11));
				branch.setBtype(cursor.getInt(12));
				branchList.add(branch);
			}while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return branchList;
	}
	
	public List<Branch> getAllBranches(int place_id, int city_id){
		List<Branch> branchList = new ArrayList<Branch>();
		// This returns every branch of the place in one city, with no paging, nearest first by the
		// stored dist.
		String selectQuery = "SELECT * FROM "+TABLE_BRANCHES+" WHERE cid="+place_id+" AND city_id="+city_id+" ORDER BY dist";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Branch branch = new Branch();
				branch.setID(cursor.getInt(0));
				branch.setCID(cursor.getInt(1)); 
				branch.setTitle(cursor.getString(2));
				branch.setAddr(cursor.getString(3));
				branch.setRegion(cursor.getInt(8),cursor.getInt(9),cursor.getInt(10));
				branch.setPhone(cursor.getString(7));
				branch.setCell(cursor.getString(6));
				branch.setMap(cursor.getDouble(4), cursor.getDouble(5));
				branch.setDist(cursor.getDouble(11));
				branch.setBtype(cursor.getInt(12));
				branchList.add(branch);
			}while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return branchList;
	}
	
	public int getBranchCount(int place_id) {
		// Unlike getAllBranches, this count has no city filter, so it can exceed the size of any
		// one city's list.
		String countQuery = "SELECT * FROM "+TABLE_BRANCHES+" WHERE cid="+place_id;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}
	
	/**
	 * Works like updatePlaceDistance but over branches. The query selects c_long before c_lat, so
	 * index 1 is longitude and index 2 is latitude.
	 */
	public void updateBranchDistance(double latB,double lngB){
		Location locationA = new Location("point A");
		Location locationB = new Location("point B");
		locationB.setLatitude(latB);
		locationB.setLongitude(lngB);
		String selectQuery = "SELECT id,c_long,c_lat FROM "+TABLE_BRANCHES;
		SQLiteDatabase db =  this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		db.beginTransaction();
		if (cursor.moveToFirst()) {
			do{
				int id = cursor.getInt(0);
				double c_long = cursor.getDouble(1);
				double c_lat = cursor.getDouble(2);
				locationA.setLatitude(c_lat);
				locationA.setLongitude(c_long);
				float distance = locationA.distanceTo(locationB);
				ContentValues values = new ContentValues();
				values.put("dist", distance);
				db.update(TABLE_BRANCHES, values, "id = ?", new String[]{String.valueOf(id)});
			}while (cursor.moveToNext());
			// The commit is marked only when at least one branch row was visited. The
			// inTransaction check below then always ends the transaction.
			db.setTransactionSuccessful();
		}
		if (db.inTransaction()) {db.endTransaction();}
		cursor.close();
		db.close();
	} 
}
