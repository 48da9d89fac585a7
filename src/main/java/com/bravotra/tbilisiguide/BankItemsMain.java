/*
 * Top screen for one bank category: a header image, the category title and two tabs. The Banks tab
 * runs BankList with the category id and title from the starting intent. The exchange tab runs
 * BankExchange without extras. The header image is swapped for the English one whenever the
 * interface language isn't "ka". A static Sylfaen typeface is loaded here too, and the locale is
 * reapplied on configuration changes.
 */
package com.bravotra.tbilisiguide;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

public class BankItemsMain extends TabActivity {
	static final String KEY_TITLE = "tit";
	static final String KEY_CAT = "kat";
	public static Typeface tf = null;
	
	/**
	 * Reapplies the language stored by LangMng to resources and the JVM default locale on every
	 * configuration change.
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
		setContentView(R.layout.bank_main);

        LangMng langPrefs = new LangMng(this);
        String interfaceLang = langPrefs.curInterfaceLang();
        // Any language other than "ka" gets the inheader_en image; "ka" keeps the layout's own
        // header.
        if(!interfaceLang.equals("ka")){
        	ImageView view = (ImageView) this.findViewById(R.id.header);
            view.setImageResource(R.drawable.inheader_en); 	        	        	
        }
		
		tf = Typeface.createFromAsset(getAssets(),"fonts/sylfaen.otf");
		
		Intent in = getIntent();
		
		String cat_id = in.getStringExtra(KEY_CAT);
		String txtitle = in.getStringExtra(KEY_TITLE);
		
        TextView titv = (TextView) this.findViewById(R.id.bank_cat_title);
        titv.setText(txtitle);

		TabHost tabHost = getTabHost();
	    TabHost.TabSpec infospec = tabHost.newTabSpec("Banks");

		infospec.setIndicator(getString(R.string.banks), getResources().getDrawable(R.drawable.icon_info_tab));
	    Intent infoIntent = new Intent(this, BankList.class);
	    // Category and title are forwarded as strings. BankList parses the category with
	    // Integer.valueOf, so it must be a decimal integer.
	    infoIntent.putExtra(KEY_CAT, cat_id);	
        infoIntent.putExtra(KEY_TITLE, txtitle);
        infospec.setContent(infoIntent);

	    TabHost.TabSpec exchspec = tabHost.newTabSpec("Exch");
		exchspec.setIndicator(getString(R.string.exrates), getResources().getDrawable(R.drawable.icon_map_tab));
	    // No extras are added, so BankExchange falls back to id 0.
	    Intent exchIntent = new Intent(this, BankExchange.class);
	    exchspec.setContent(exchIntent);
		
		tabHost.addTab(infospec);
		tabHost.addTab(exchspec);
	}
	
}
