/*
 * Shows the detail page for one place whose id arrives as a string extra: logo, name, address,
 * star rating, plus optional directions, description, prices, working hours, phone, website and
 * email. onCreate loads the Place from DBHandler once and fills each section in turn. An optional
 * section whose value is empty is hidden with GONE rather than shown blank; phone, web and email
 * are also hidden when null. The phone, web and email boxes keep their value in the view tag, and
 * their click listeners read it back to start a dialer, browser or mail chooser.
 */
package com.bravotra.tbilisiguide;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class BankDetailInfo  extends Activity {
	static final String KEY_CAT = "kat";
    static final String ITEM_ID = "iid";	
	
    /**
     * Reapplies the LangMng interface language to the base context's resources and to the JVM
     * default locale on each configuration change.
     */
    @Override
	public	void  onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		LangMng lm = new LangMng(this);
		
        Locale locale = new Locale(lm.curInterfaceLang());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	}
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_info);
        
        Intent in = getIntent();
        String item_id = in.getStringExtra(ITEM_ID);
        
        DBHandler db = new DBHandler(this);
        
        // item_id must be a decimal integer string, since Integer.valueOf throws on null or other
        // text.
        final Place item = db.getPlace(Integer.valueOf(item_id));
        int id = item.getID();
        
        int loader = R.drawable.nologo;
        
        ImageView image = (ImageView) findViewById(R.id.logo);
        // The logo address is the place id plus ".png", so place 12 requests 12.png. The nologo
        // drawable id is passed to ImageLoader together with it.
        String image_url = "http://info.cityguide.example/logos/"+id+".png";
        ImageLoader imgLoader = new ImageLoader(getApplicationContext());
        imgLoader.DisplayImage(image_url, loader, image);
        
        
        String name = item.getName();
        TextView v = (TextView) findViewById(R.id.name);
        v.setText(name);
        
        String addr = item.getAddr(); 
        TextView v2 = (TextView) findViewById(R.id.address);
        v2.setText(addr);

        int rate = item.getRate();
        ImageView v4 = (ImageView) findViewById(R.id.rate);
        // The rating picks a drawable by name, so rate 4 looks up "star4" in this package.
        int resImgId = getResources().getIdentifier("star"+String.valueOf(rate), "drawable", "com.bravotra.tbilisiguide");
        v4.setImageResource(resImgId);
        
        double	s_long = item.getLongitude();
        double	s_lat = item.getLatitude();
        
        // If either coordinate is exactly 0, the place counts as having no location and the
        // directions box is hidden.
        boolean dirs = (s_long == 0) | (s_lat == 0);
        if (dirs) {
        	LinearLayout dir_box = (LinearLayout) findViewById(R.id.directions_box);
            dir_box.setVisibility(View.GONE);
        }
        else{
            
        	Button dir_btn = (Button) findViewById(R.id.direction_btn);
            dir_btn.setOnClickListener(new View.OnClickListener() {
              
          	  @Override
          	  public void onClick(View v) {
  		            // Builds a map URL whose daddr is "lat,long", for example latitude 41.7 and
  		            // longitude 44.8 give daddr=41.7,44.8.
  		            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
  	  		            	Uri.parse("http://maps.google.com/maps?daddr="
  	  		            			+String.valueOf(s_lat)+","
  	  		            			+String.valueOf(s_long)
  		            	) 
  		            );
  		            startActivity(intent);
  	      	  	}
  	  	    });
        }        
       
        String desc = item.getDescr();
        // Description, prices and work time are compared with equals directly, so these getters
        // must not return null; an empty string hides the box.
        if (desc.equals("")){
        	LinearLayout bds = (LinearLayout) findViewById(R.id.descr_box);
            bds.setVisibility(View.GONE);        	
        }
        else{
        	TextView v5 = (TextView) findViewById(R.id.descr);
            v5.setText(desc);        	
        }
        
        String price = item.getPrices();        
        if (price.equals("")){
        	LinearLayout price_box = (LinearLayout) findViewById(R.id.prices_box);
            price_box.setVisibility(View.GONE);        	
        }
        else{
            TextView v3 = (TextView) findViewById(R.id.prices_text);
            v3.setText(price);          
        }
        
        String worktime = item.getWorkTime();        
        if (worktime.equals("")){
        	LinearLayout bwt = (LinearLayout) findViewById(R.id.work_time_box);
            bwt.setVisibility(View.GONE);        	
        }
        else{
        	TextView txwt = (TextView) findViewById(R.id.work_time_text);
            txwt.setText(worktime);
        }
        
    	String phone = item.getPhone();   
        LinearLayout b1 = (LinearLayout) findViewById(R.id.callBtn);
        if (phone == null || phone.equals("")){
        	b1.setVisibility(View.GONE);        	
        }
        else {
        	TextView tx1 = (TextView) findViewById(R.id.callPhone);
        	// Formats the first run of digits as 3-2-rest, so "1234567" is shown as "123-45-67".
        	// Text with fewer than six digits in a row is shown unchanged. The unformatted number
        	// is kept in the tag for dialing.
        	tx1.setText(phone.replaceFirst("(\\d{3})(\\d{2})(\\d+)", "$1-$2-$3"));
        	b1.setTag(phone);
        	b1.setOnClickListener(new View.OnClickListener() {
        		@Override
      		    public void onClick(View v) {
      		            String phone = (String) v.getTag();
      		            
      		            Intent dial = new Intent();
      		            dial.setAction(Intent.ACTION_DIAL);
      		            // A fixed "032" prefix is put before the stored number, which is only
      		            // placed in the dialer and not called.
      		            dial.setData(Uri.parse("tel:"+"032"+phone));
      		            startActivity(dial);
      		    }
        	});
        }        
        
        String web = item.getWww();        
    	LinearLayout webbox = (LinearLayout) findViewById(R.id.webBtn);
        if (web == null || web.equals("")){
        	webbox.setVisibility(View.GONE);        	
        }
        else {
        	TextView webUrl = (TextView) findViewById(R.id.webUrl);
        	webUrl.setText("www."+web);	
        	webbox.setTag(web);
    	    webbox.setOnClickListener(new View.OnClickListener() {
    		    	@Override
    		    	public void onClick(View v) {
    		            String url = (String) v.getTag();
    		            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www."+url));
    		            startActivity(browserIntent);
    		    	}
    	    });
        }
        
        String eml = item.getEmail();   
        LinearLayout emlBtn = (LinearLayout) findViewById(R.id.emlBtn);
        if (eml == null || eml.equals("")){
        	emlBtn.setVisibility(View.GONE);        	
        }
        else {
        	TextView emlMail = (TextView) findViewById(R.id.emlMail);
        	emlMail.setText(eml);	
        	emlBtn.setTag(eml);
        	emlBtn.setOnClickListener(new View.OnClickListener() {
       			@Override
      		    public void onClick(View v) {
      		            String eml = (String) v.getTag();
      		            // The message/rfc822 type limits the chooser to email apps; the chooser
      		            // title comes from a string resource.
      		            Intent email = new Intent(Intent.ACTION_SEND);
     		            email.putExtra(Intent.EXTRA_EMAIL, new String[] { eml });		             
     		            email.setType("message/rfc822");
     		            String choose_client = getString(R.string.choose_email_client);
     		            startActivity(Intent.createChooser(email, choose_client));
      		    }
        	});
        }                
        
        
	}
}
