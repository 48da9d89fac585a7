/*
 * Shows the detail screen for one place, loaded from the local database by the id passed in the
 * intent, and reuses the detail_info layout. onCreate loads the Place through DBHandler, then
 * fills each section in turn. It hides sections whose values are empty or absent and adds a map
 * with a marker when the coordinates are nonzero. When the mode extra is "1", it switches the
 * price section to a list of rows read from the database. Text views get a shared static typeface
 * loaded from the app assets, and onConfigurationChanged reapplies the interface language reported
 * by LangMng.
 */
package com.bravotra.tbilisiguide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DetailInfoDB extends FragmentActivity {
	
	/**
	 * These are intent extra names. ITEM_ID carries the place id as a decimal string, and
	 * ITEM_MODE carries an optional mode string that defaults to "0".
	 */
	static final String ITEM_ID      = "iid";
	static final String ITEM_MODE    = "imode";  
    
	/**
	 * The typeface is static, so every instance shares it, and it is reloaded from the font asset
	 * on each onCreate.
	 */
	public static Typeface tf = null;    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_info);  
        tf = Typeface.createFromAsset(getAssets(), "fonts/sylfaen.otf");
       
        Intent in = getIntent();
        
        final String item_id           = in.getStringExtra(ITEM_ID);
        String item_mode               = "0";
        if (in.hasExtra(ITEM_MODE)) {
        	item_mode                  = in.getStringExtra(ITEM_MODE);
        }
        
        DBHandler db = new DBHandler(this);
        // Integer.valueOf throws NumberFormatException if the id extra is missing or is not a
        // decimal number.
        Place item = db.getPlace(Integer.valueOf(item_id));
        
    	
    	// Get item values        
        // Parsing data
        int id = item.getID();        
        // Unboxing getID into an int assumes getPlace returned a place with an id. The nologo
        // drawable is passed to the loader alongside the logo URL built from that id.
        int loader = R.drawable.nologo;
        
        ImageView image = (ImageView) findViewById(R.id.logo);
		String image_url = "http://assets.example/logos/" + id + ".png";
		
        ImageLoader imgLoader = new ImageLoader(getApplicationContext());
		imgLoader.DisplayImage(image_url, loader, image);        
        
        String name = item.getName();        
        TextView v = (TextView) findViewById(R.id.name);        
        v.setText(name); 
        v.setTypeface(tf);
        
        String addr = item.getAddr();
        TextView v2 = (TextView) findViewById(R.id.address);
        
        v2.setText(addr);
        v2.setTypeface(tf);
        
        int rate = item.getRate();
        ImageView v4 = (ImageView) findViewById(R.id.rate);
        // Looks up a drawable named by the rating, so rate 4 resolves to star4. getIdentifier
        // returns 0 when no such drawable exists.
        int resImgId = getResources().getIdentifier("star"+rate, "drawable", "com.bravotra.tbilisiguide");
        v4.setImageResource(resImgId);
        
        // Set TypeFont
        TextView lb1 = (TextView) findViewById(R.id.work_time_label);
        TextView lb2 = (TextView) findViewById(R.id.prices_label);
        TextView lb3 = (TextView) findViewById(R.id.addinfo_label);
        lb1.setTypeface(tf); lb2.setTypeface(tf); lb3.setTypeface(tf);
     	        
        final Double s_long = item.getLongitude();
        final Double s_lat  = item.getLatitude();
        LinearLayout map_box = (LinearLayout) findViewById(R.id.mp_box);
        
        // Unboxing the Double coordinates makes a null value throw. A value of exactly 0 in either
        // coordinate is treated as no location, which hides both the directions button and the
        // map.
        if ((s_long==0) | (s_lat==0)) {        	
        	LinearLayout dir_box = (LinearLayout) findViewById(R.id.directions_box);
	        dir_box.setVisibility(View.GONE); 
	        map_box.setVisibility(View.GONE);
        } else {
	        // Button action for Direction  
        	Button dir_btn = (Button) findViewById(R.id.direction_btn); //direction_btn
        
	        dir_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	            			Uri.parse("http://maps.google.com/maps?daddr="+s_lat+","+s_long));
		        	
		            startActivity(intent);
	            }
	        });
	        // Start map cntrl           
	        GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
	                .getMap();
	        
	        if (map != null)  {
	        	LatLng cpnt = new LatLng(s_lat, s_long);	
	        	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);	
	        	// Centres the camera on the place at zoom 15, which is street level, and labels
	        	// the marker with the place name.
	        	map.moveCamera( CameraUpdateFactory.newLatLngZoom(cpnt , 15.0f) );
	        	map.addMarker(new MarkerOptions().position(cpnt)
	        		        .title(name));		
	        } else {
	        	map_box.setVisibility(View.GONE);
	        	
	        }
	        
        }
        
        // Description, prices and working time are not checked for null, unlike the contact fields
        // below, so these Place getters must return empty strings rather than null.
        String desc = item.getDescr();	          
        if (desc.equals("")) {
	        LinearLayout bds = (LinearLayout) findViewById(R.id.descr_box);
		  	            	
	        bds.setVisibility(View.GONE);	                       
        } else {
	        TextView v5 = (TextView) findViewById(R.id.descr);        
	        v5.setText(desc); 
	        v5.setTypeface(tf);
        }        
        
        // Mode "1" replaces the single prices text with one inflated oil_rates_item row per
        // database entry. Each map in the list supplies a "title" and a "price". With no rows, the
        // whole prices box is hidden.
        if (item_mode.equals("1")) {
        	LinearLayout price_box = (LinearLayout) findViewById(R.id.prices_box);
        	
        	ArrayList<HashMap<String, String>> listItem = db.getAllOilPrices(item_id);
        	if (listItem.size()>0) {
        		TextView v3 = (TextView) findViewById(R.id.prices_text); 
        		v3.setVisibility(View.GONE);
        		
        		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		
        	    for (int i = 0; i < listItem.size(); i++) {
        	    	// Inflating with a null root drops the row's own layout params from the XML,
        	    	// so the container's defaults apply when the row is added.
        	    	LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.oil_rates_item, null);
        	        
        	    	TextView vName = (TextView) ll.findViewById(R.id.name); vName.setTypeface(tf);
        	    	vName.setText(listItem.get(i).get("title"));
        	    	
        	    	TextView vPrice = (TextView) ll.findViewById(R.id.price);
        	    	vPrice.setText(listItem.get(i).get("price"));
        	    	
        	    	price_box.addView(ll);       	    
        	    }
        	} else {
        		price_box.setVisibility(View.GONE);
        	}
        } else {
        String price = item.getPrices();
        if (price.equals("")) {
	        LinearLayout price_box = (LinearLayout) findViewById(R.id.prices_box);
	        price_box.setVisibility(View.GONE); 	        
        } else {	        	
        	TextView v3 = (TextView) findViewById(R.id.prices_text);        
	        v3.setText(price); 	   
	        v3.setTypeface(tf);
        }
        }
        
        
        String worktime = item.getWorkTime();        
        if (worktime.equals("")) {
	        LinearLayout bwt = (LinearLayout) findViewById(R.id.work_time_box);
	        bwt.setVisibility(View.GONE); 	        
        } else {	        
	        TextView txwt = (TextView) findViewById(R.id.work_time_text);
	        txwt.setText(worktime);
	        txwt.setTypeface(tf);
        }
        
        
        String phone = item.getPhone();
        LinearLayout b1 = (LinearLayout) findViewById(R.id.callBtn);
        if ( (phone==null) || (phone.equals("")) ) {        	
        	b1.setVisibility(View.GONE);
        
        } else {
	        TextView tx1 = (TextView) findViewById(R.id.callPhone);
	        // Formatting Phone
	        String fPhone = phone.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3");
	        tx1.setText(fPhone);
	        
	        b1.setTag(phone);
	        
	        b1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	String phone = (String) v.getTag();
	            	Intent dial = new Intent();
		        	dial.setAction(Intent.ACTION_DIAL);
		        	dial.setData(Uri.parse("tel:032"+phone));
		        	startActivity(dial);
	            }
	        });
        }
        
        // Cell Phone
        String cell = item.getCell();
        LinearLayout b1c = (LinearLayout) findViewById(R.id.callCellBtn);
        if ( (cell==null) || (cell.equals("")) ) {        	
        	b1c.setVisibility(View.GONE);
        
        } else {
	        TextView tx1 = (TextView) findViewById(R.id.callCell);
	        // Formatting Phone
	        String fPhone = cell.replaceFirst("(\\d{3})(\\d{2})(\\d{2})(\\d+)", "$1-$2-$3-$4");
	        tx1.setText(fPhone);
	        b1c.setTag(cell);
	        b1c.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	String cell = (String) v.getTag();
	            	Intent dial = new Intent();
		        	dial.setAction(Intent.ACTION_DIAL);
		        	dial.setData(Uri.parse("tel:"+cell));
		        	startActivity(dial);
	            }
	        });
        }


        String web = item.getWww();
        LinearLayout webbox = (LinearLayout) findViewById(R.id.webBtn);
        if ( (web==null) || (web.equals("")) ) {        	
        	webbox.setVisibility(View.GONE);        
        } else {
	        TextView webUrl = (TextView) findViewById(R.id.webUrl);
	        webUrl.setText("www."+web);	        
	        webbox.setTag(web);	       
	        webbox.setOnClickListener(new View.OnClickListener() {	            
				public void onClick(View v) {	            	
	            	String url = (String) v.getTag();	            	
	            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www."+url));
	            	startActivity(browserIntent);
	            }
	        });
        }
        
        String eml = item.getEmail();
        LinearLayout emlBtn = (LinearLayout) findViewById(R.id.emlBtn);
        if ( (eml==null) || (eml.equals("")) ) {        	
        	emlBtn.setVisibility(View.GONE);        
        } else {
	        TextView emlMail = (TextView) findViewById(R.id.emlMail);	                
	        emlMail.setText(eml);
	        emlBtn.setTag(eml);
	        emlBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	String eml = (String) v.getTag();
	            	// Sends the address as a one-element EXTRA_EMAIL array and uses the
	            	// message/rfc822 type so the chooser lists email apps. The chooser title is a
	            	// localized string.
	            	Intent email = new Intent(Intent.ACTION_SEND);
	        		email.putExtra(Intent.EXTRA_EMAIL, new String[]{eml});                        
	        		
	        		email.setType("message/rfc822");
	        		String choose_client = getString(R.string.choose_email_client);
	        		
	        		startActivity(Intent.createChooser(email, choose_client));
	            }
	        });
        }       
     
    } 
    
    @Override
    /** 
     * Control the change of language  
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);  
        LangMng lm = new LangMng(this);
        
        // Builds a locale from the language LangMng reports and sets it as the default Locale and
        // on the base context resources. Strings loaded afterwards follow that language. The fresh
        // Configuration sets only the locale field.
        Locale locale = new Locale(lm.curInterfaceLang());
        Locale.setDefault(locale);        
        
        Configuration config = new Configuration();
        config.locale = locale;
        
        // updateConfiguration affects only resources fetched after this call. Views already
        // showing text keep that text until they are filled again.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    	 
    } 
    
}
