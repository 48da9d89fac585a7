/*
 * Shows a category of oil companies in two tabs. The first opens OilList with the category id and
 * title taken from the "kat" and "tit" extras, and the second opens OilRates with item id "0". The
 * title is also shown above the tabs.
 */
package com.bravotra.tbilisiguide;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

public class OilListMain extends TabActivity{
	
	public static Typeface tf = null;
	
	static final String KEY_TITLE = "tit";
	static final String KEY_CAT = "kat";
	static final String ITEM_ID = "iid";
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oil_main);
        
        tf = Typeface.createFromAsset(getAssets(), "fonts/sylfaen.otf");
        
	    Intent in = getIntent();	   
	    // cat_id stays a string and is forwarded as is; OilList parses it with Integer.valueOf, so
	    // it must be a decimal integer.
	    String cat_id = in.getStringExtra(KEY_CAT);
	    String txtitle = in.getStringExtra(KEY_TITLE);
	    
	    TextView titv =(TextView)findViewById(R.id.oil_cat_title);
	    titv.setText(txtitle);
	    
        TabHost tabHost = getTabHost();
        TabHost.TabSpec infospec = tabHost.newTabSpec("Oil");
        infospec.setIndicator(getString(R.string.oil_companys), 
        		getResources().getDrawable(R.drawable.icon_info_tab));
        Intent infoIntent = new Intent(this, OilList.class);
        infoIntent.putExtra(KEY_CAT, cat_id);
        infoIntent.putExtra(KEY_TITLE, txtitle); 
        infospec.setContent(infoIntent);
        
        TabHost.TabSpec exchspec = tabHost.newTabSpec("Prices");
        exchspec.setIndicator(getString(R.string.oil_prices), 
        		getResources().getDrawable(R.drawable.icon_map_tab));
        Intent exchIntent = new Intent(this, OilRates.class);
        exchIntent.putExtra(ITEM_ID, "0");
        
        exchspec.setContent(exchIntent);
        
        // Tabs appear in the order they are added, so the company list is the first tab.
        tabHost.addTab(infospec);
        tabHost.addTab(exchspec);
	}
	
	/**
	 * Reapplies the interface language from LangMng to the default locale and the base resources,
	 * so this host's strings stay in that language after a configuration change instead of
	 * following newConfig.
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
