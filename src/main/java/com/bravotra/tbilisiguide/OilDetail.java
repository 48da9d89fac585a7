/*
 * Shows one company in two tabs. The company tab opens DetailInfoDB with the item id and mode "1",
 * and the branches tab opens OilBranch with the same id. The id arrives as the "iid" string extra
 * and is forwarded unchanged, so OilBranch receives whatever string the caller put there and
 * parses it itself.
 */
package com.bravotra.tbilisiguide;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.Locale;

public class OilDetail extends TabActivity{		
		public static Typeface tf = null;
		
		static final String KEY_TITLE = "tit";
		static final String KEY_CAT = "kat";
		static final String ITEM_ID = "iid";
		static final String ITEM_MODE = "imode";
		
		@SuppressWarnings("deprecation")
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.oil_main_det);
	        
	        tf = Typeface.createFromAsset(getAssets(), "fonts/sylfaen.otf");
	        
		    Intent in = getIntent();	   
		    String item_id = in.getStringExtra(ITEM_ID);
		    
	        TabHost tabHost = getTabHost();
	        TabHost.TabSpec infospec = tabHost.newTabSpec("Company");
	        infospec.setIndicator(getString(R.string.oil_company), 
	        		getResources().getDrawable(R.drawable.icon_info_tab));
	        Intent infoIntent = new Intent(this, DetailInfoDB.class);	        
	        infoIntent.putExtra(ITEM_ID, item_id);
	        infoIntent.putExtra(ITEM_MODE, "1");
	        infospec.setContent(infoIntent);
	        
	        TabHost.TabSpec exchspec = tabHost.newTabSpec("Branches");
	        exchspec.setIndicator(getString(R.string.ags), 
	        		getResources().getDrawable(R.drawable.icon_map_tab));
	        Intent exchIntent = new Intent(this, OilBranch.class);	        
	        exchIntent.putExtra(ITEM_ID, item_id);
	        exchspec.setContent(exchIntent);
	        
	        // Tabs appear in the order they are added, so the company tab comes first.
	        tabHost.addTab(infospec);
	        tabHost.addTab(exchspec);
		}
		
		/**
		 * On a configuration change the locale is rebuilt from the language LangMng reports and
		 * pushed into the base context's resources, so strings keep resolving in the chosen
		 * interface language rather than the one carried by newConfig.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);	
			LangMng lm = new LangMng(this);
			Locale locale = new Locale(lm.curInterfaceLang()); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, 
			getBaseContext().getResources().getDisplayMetrics());
		
		}
	}
