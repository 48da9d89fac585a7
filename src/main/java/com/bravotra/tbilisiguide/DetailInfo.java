/*
 * Fills the place detail screen from a string map passed in the launching intent under "ITEM", one
 * section at a time. First come the logo, name, address and star rating, then the optional
 * directions, description, prices, working time, phone, website and email. Each optional section
 * is hidden with GONE when its value is an empty string. Otherwise its text is shown, and for the
 * contact sections a click listener starts the matching external activity. Every looked-up value
 * must be non-null, because each check calls equals on it directly.
 */
package com.bravotra.tbilisiguide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class DetailInfo extends Activity {
	
    static final String KEY_ITEM = "item"; // parent node
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name"; 
    static final String KEY_ADDR = "addr"; 
    static final String KEY_PHONE = "phone"; 
    static final String KEY_RATE = "rate"; 
    static final String KEY_WEB = "www"; 
    static final String KEY_EMAIL = "email"; 
    static final String KEY_PRICE = "prices"; 
    static final String KEY_DESC = "description"; 
    static final String KEY_WORKTIME = "work_time";
    static final String KEY_LATITUDE = "map_lat";
    static final String KEY_LONGITUDE = "map_long";
    static final String KEY_CELL = "cell";
    static final String KEY_PAY = "payment";
    
    static final HashMap<String, String> ITEM = new HashMap<String, String>();
    
     
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_info);  
        Intent in = getIntent();
        
        HashMap<String, String> item = (HashMap<String, String>) in.getExtras().get("ITEM");
        // Get item values        
        // Parsing data
        String id = item.get(KEY_ID);        
        // The nologo drawable is handed to the loader together with a logo URL built from the item
        // id. For example, id 42 gives .../logos/42.png.
        int loader = R.drawable.nologo;
        
        ImageView image = (ImageView) findViewById(R.id.logo);
		String image_url = "http://assets.example/logos/" + id + ".png";
		
        ImageLoader imgLoader = new ImageLoader(getApplicationContext());
		imgLoader.DisplayImage(image_url, loader, image);
        
        
        String name = item.get(KEY_NAME);        
        TextView v = (TextView) findViewById(R.id.name);        
        v.setText(name); 
        
        String addr = item.get(KEY_ADDR);
        TextView v2 = (TextView) findViewById(R.id.address);
        v2.setText(addr);
        
        String rate = item.get(KEY_RATE);
        ImageView v4 = (ImageView) findViewById(R.id.rate);
        // The rating string picks a drawable by name, so rate "3" resolves to star3. getIdentifier
        // returns 0 when no drawable of that name exists.
        int resImgId = getResources().getIdentifier("star"+rate, "drawable", "com.bravotra.tbilisiguide");
        v4.setImageResource(resImgId);
        
        // Button action for Direction
        final String s_long = item.get(KEY_LONGITUDE);
        final String s_lat = item.get(KEY_LATITUDE);	        
        
        // The single | evaluates both equals calls. If either coordinate is empty, the whole
        // directions box is hidden, and a null value throws.
        if ( (s_long.equals("")) | (s_lat.equals("")) ) {        	
        	LinearLayout dir_box = (LinearLayout) findViewById(R.id.directions_box);
	        dir_box.setVisibility(View.GONE); 
        } else {
        	Button dir_btn = (Button) findViewById(R.id.direction_btn); //direction_btn
        
	        dir_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Opens the maps directions URL with the place as the destination. For
	            	// example, lat 41.7 and long 44.8 give daddr=41.7,44.8; the values are
	            	// captured as final locals so the listener can use them.
	            	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	            			Uri.parse("http://maps.google.com/maps?daddr="+s_lat+","+s_long));
		        	
		            startActivity(intent);
	            }
	        });
        }
        
        String desc = item.get(KEY_DESC);	          
        if (desc.equals("")) {
	        LinearLayout bds = (LinearLayout) findViewById(R.id.descr_box);
		  	            	
	        bds.setVisibility(View.GONE);	                       
        } else {
	        TextView v5 = (TextView) findViewById(R.id.descr);        
	        v5.setText(desc); 
        }
        
        
        
        String price = item.get(KEY_PRICE);
               
        if (price.equals("")) {
	        LinearLayout price_box = (LinearLayout) findViewById(R.id.prices_box);
	        price_box.setVisibility(View.GONE); 
	        
        } else {
        	TextView v3 = (TextView) findViewById(R.id.prices_text);
        
	        v3.setText(price); 
	        
        }
        
        
        String worktime = item.get(KEY_WORKTIME);
        
        if (worktime.equals("")) {
	        LinearLayout bwt = (LinearLayout) findViewById(R.id.work_time_box);
	        bwt.setVisibility(View.GONE); 
	        
        } else {
        
	        TextView txwt = (TextView) findViewById(R.id.work_time_text);
	        txwt.setText(worktime);
        }
        
        
        String phone = item.get(KEY_PHONE);
        LinearLayout b1 = (LinearLayout) findViewById(R.id.callBtn);
        if (phone.equals("")) {        	
        	b1.setVisibility(View.GONE);
        
        } else {
	        TextView tx1 = (TextView) findViewById(R.id.callPhone);
	        // Formatting Phone
	        String formattedPhone = phone.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"); 

	        tx1.setText(formattedPhone);
	        // The raw, unformatted number is stored on the view, so the listener dials the digits
	        // without the dashes.
	        b1.setTag(phone);
	        b1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	String phone = (String) v.getTag();
	            	Intent dial = new Intent();
		        	dial.setAction(Intent.ACTION_DIAL);
		        	// Prepends 032 to the stored number, so 2987654 becomes tel:0322987654.
		        	// ACTION_DIAL only opens the dialer, so the user still confirms the call.
		        	dial.setData(Uri.parse("tel:032"+phone));
		        	startActivity(dial);
	            }
	        });
        }

        String web = item.get(KEY_WEB);
        LinearLayout webbox = (LinearLayout) findViewById(R.id.webBtn);
        if (web.equals("")) {        	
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
        
        String eml = item.get(KEY_EMAIL);
        LinearLayout emlBtn = (LinearLayout) findViewById(R.id.emlBtn);
        if (eml.equals("")) {
        	emlBtn.setVisibility(View.GONE); 
        } else {
	        TextView emlMail = (TextView) findViewById(R.id.emlMail);
	        
	        emlMail.setText(eml);
	        emlBtn.setTag(eml);
	        emlBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	String eml = (String) v.getTag();
	            		// The message/rfc822 type narrows the chooser to apps that handle email
	            		// messages. The address goes in a one-element array, which is the form
	            		// EXTRA_EMAIL expects.
	            		Intent email = new Intent(Intent.ACTION_SEND);
	        		email.putExtra(Intent.EXTRA_EMAIL, new String[]{eml});                        
	        		
	        		email.setType("message/rfc822");
	        		// The chooser title comes from a string resource, so it follows the current
	        		// interface language.
	        		String choose_client = getString(R.string.choose_email_client);
	        		
	        		startActivity(Intent.createChooser(email, choose_client));
	            }
	        });
        }
        
    }
        
     
}
