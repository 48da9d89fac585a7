/*
 * Hosts three tabs for one item: info, branches and ATMs, each running its own activity inside the
 * TabHost. The item id string from the starting intent is forwarded unchanged to each tab's intent
 * under the same ITEM_ID key, which BankDetailInfo reads back. The branch and ATM tabs both launch
 * BankDetailBranch with the same id.
 */
package com.bravotra.tbilisiguide;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.Locale;

public class BankDetailMain extends TabActivity {

static final String ITEM_ID = "iid";

/**
 * Reapplies the LangMng interface language to resources and the JVM default locale whenever the
 * configuration changes.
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
    setContentView(R.layout.bank_det_main);
    
    Intent in = getIntent();
    // Passed on as a string and not parsed here, so a missing extra reaches the child activities
    // as null.
    String item_id = in.getStringExtra(ITEM_ID);
    
    TabHost tabHost = getTabHost();
    TabHost.TabSpec infospec = tabHost.newTabSpec("Info");

	infospec.setIndicator(getString(R.string.info), getResources().getDrawable(R.drawable.icon_info_tab));
    Intent infoIntent = new Intent(this, BankDetailInfo.class);
    infoIntent.putExtra(ITEM_ID, item_id);	
    infospec.setContent(infoIntent);

    TabHost.TabSpec branchspec = tabHost.newTabSpec("Branch");
	branchspec.setIndicator(getString(R.string.branches), getResources().getDrawable(R.drawable.icon_info_tab));
    Intent branchIntent = new Intent(this, BankDetailBranch.class);
    branchIntent.putExtra(ITEM_ID, item_id);	
    branchspec.setContent(branchIntent);
	
    TabHost.TabSpec atmspec = tabHost.newTabSpec("ATM");
	atmspec.setIndicator(getString(R.string.atm), getResources().getDrawable(R.drawable.icon_info_tab));
    Intent atmIntent = new Intent(this, BankDetailBranch.class);
    atmIntent.putExtra(ITEM_ID, item_id);
    atmspec.setContent(atmIntent);
	
	// Tabs appear in the order they are added, so info comes first and is the one shown first.
	tabHost.addTab(infospec);
	tabHost.addTab(branchspec);
	tabHost.addTab(atmspec);
   }
}
