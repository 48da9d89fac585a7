/*
 * Main menu screen. onCreate applies the saved interface language before inflating the layout,
 * fills the menu list from menu_text_ar and starts UpdatePlacesAndBranchsTask. That task shows a
 * progress dialog, fetches place changes since the last recorded update for the chosen database
 * language, hands them to DBHandler and then starts GPSTracker. A tapped row's category ID picks
 * the next screen, and the row's title is sent along with it.
 */
package com.bravotra.tbilisiguide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	final static String KEY_TITLE= "tit";
	final static String KEY_CAT= "kat";
	ListView menu;
	public static Typeface tf = null;
	
	public static DBHandler db=null;
	UpdatePlacesAndBranchsTask bpt;
	ProgressDialog Dialog;
	LangMng langPrefs;
	GPSTracker mGPS;

	/**
	 * Each row is {category ID, title string resource, icon drawable}. Row order is menu order,
	 * and the category ID is what onItemClick and the opened screen work with.
	 */
	private Integer[][] menu_text_ar =  { {1, R.string.menu_restaurant, R.drawable.restaurant},
										{2, R.string.menu_bar, R.drawable.bar},
										{4, R.string.menu_taxi, R.drawable.taxi},
										{10, R.string.menu_market, R.drawable.market},
										{11, R.string.menu_bank, R.drawable.bank},
										{5, R.string.menu_petrol, R.drawable.petrol},
										{6, R.string.menu_hotel, R.drawable.hotel},
										{12, R.string.menu_roadaid, R.drawable.roadaid},
										{3, R.string.menu_museum, R.drawable.museum},
										{9, R.string.menu_metro, R.drawable.metro},
										{8, R.string.menu_apoteka, R.drawable.apoteka},
										{7, R.string.menu_firstaid, R.drawable.firstaid},
										{13, R.string.menu_embassy, R.drawable.embassy}
									};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		langPrefs = new LangMng(this);
		String lang_code = langPrefs.curInterfaceLang();
        // The locale is applied before setContentView so the layout's strings resolve in the
        // chosen language.
        Locale locale = new Locale(lang_code); 
        
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
       
		tf = Typeface.createFromAsset(getAssets(),"fonts/sylfaen.otf"); 
		setContentView(R.layout.main_screen);
		if (!lang_code.equals("ka")){
			ImageView header = (ImageView) findViewById(R.id.header);
			header.setImageResource(R.drawable.header_en);
		}
		
		menu = (ListView) findViewById(R.id.mainmnu);
		menu.setOnItemClickListener(this);
		
		menu.setAdapter( new listMenuItem(this, R.layout.menu_item, menu_text_ar) );
		db = new DBHandler(this);
		
		if (bpt == null)  {
			bpt = new UpdatePlacesAndBranchsTask();
		
			if (bpt !=null) {
			
				bpt.execute();
			
			}
		}
		ImageButton imageButton = (ImageButton) findViewById(R.id.ibabout);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AboutDialog about = new AboutDialog(MainActivity.this);
				about.setTitle(R.string.app_name);
				about.show();
			}
		});

		ImageButton imageButton1 = (ImageButton) findViewById(R.id.ibsetting);
		imageButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this, PrefsActivity.class);
				startActivity(intent);
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight to a menu_text_ar row because the adapter was built from that
		// array. Example: position 0 gives category 1 and ItemsListDB, and position 9 gives
		// category 9 and MetroInfo.
		int cat_id = menu_text_ar[position][0];
		String name = getString(menu_text_ar[position][1]);
		

		if ( cat_id == 9 ) {

			 Intent wordIntent = new Intent(getApplicationContext(), MetroInfo.class);
			 // The category goes as a string, which ItemsListDB parses back with Integer.valueOf.
			 wordIntent.putExtra(KEY_CAT, ""+cat_id); 
			 wordIntent.putExtra(KEY_TITLE, name);
			 startActivity(wordIntent);

		} else if ( cat_id == 11) {
			
			 Intent wordIntent = new Intent(getApplicationContext(), BankItemsMain.class);
			 wordIntent.putExtra(KEY_CAT, ""+cat_id); 
			 wordIntent.putExtra(KEY_TITLE, name);
			 startActivity(wordIntent);
		} else if ( cat_id == 5) {
			
			 Intent wordIntent = new Intent(getApplicationContext(), OilList.class);
			 wordIntent.putExtra(KEY_CAT, ""+cat_id); 
			 wordIntent.putExtra(KEY_TITLE, name);
			 startActivity(wordIntent);
		} else {

			 Intent wordIntent = new Intent(getApplicationContext(), ItemsListDB.class);
			 wordIntent.putExtra(KEY_CAT, ""+cat_id); 
			 wordIntent.putExtra(KEY_TITLE, name);
			 startActivity(wordIntent);

		}
		
	
	}
	/**
	 * Inflates a fresh row on every call without reusing convertView. It reads title and icon from
	 * menu_text_ar by position rather than through getItem.
	 */
	public class listMenuItem extends ArrayAdapter<Object> { 
		public listMenuItem(Context context, int textViewResourceId, Integer[][] menu_text_ar) {
			super(context, textViewResourceId, menu_text_ar);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.main_list_item, parent, false);
			TextView tv = (TextView) row.findViewById(R.id.name);
			tv.setTypeface(tf);
			tv.setText( getString(menu_text_ar[position][1])  );
			ImageView iv = (ImageView) row.findViewById(R.id.icon);
			iv.setImageResource(menu_text_ar[position][2]);
			return row;  
		}
	}
	/**
	 * Draws the title with its icon above it. It reads menu_text_ar by position, whatever objects
	 * were given to the constructor.
	 */
	public class myMenuItem extends ArrayAdapter<Object> { 
		public myMenuItem(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.menu_item, parent, false);
			TextView tv = (TextView) row.findViewById(R.id.text);
			tv.setText( menu_text_ar[position][1]  );
			tv.setCompoundDrawablesWithIntrinsicBounds(0, menu_text_ar[position][2], 0, 0);
			return row;  
		}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Returns true for the two items handled here and otherwise leaves the decision to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {  
		// Handle item selection
		boolean handled = false;
		if (item.getItemId() == R.id.menu_about) {
			
			AboutDialog about = new AboutDialog(this);
			about.setTitle(R.string.app_name);
			about.show();
			handled = true;
		} else if (item.getItemId() == R.id.menu_pref) {
			
			Intent intent = new Intent(this, PrefsActivity.class);
			startActivity(intent);
			handled = true;
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		Log.v("TbilisiGuide","Configuration changed ");
		super.onConfigurationChanged(newConfig);
		LangMng lm = new LangMng(this);
		
		Locale locale = new Locale(lm.curInterfaceLang()); 
		
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        this.setContentView(R.layout.main_screen);
		
	}

	private class UpdatePlacesAndBranchsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// An existing dialog is reused. onPostExecute dismisses it and clears the field, so a
			// finished run leaves none behind.
			if ( Dialog  == null) {
				Dialog = new ProgressDialog (MainActivity.this);
			}
			
			ContentValues upd = db.getLastUpdate(DBHandler.TBID_PLACE_BRANCH);
			// With no recorded update date this is the first sync, which gets a horizontal bar.
			// Otherwise the dialog keeps its default spinner style.
			if ( upd.get("lastDate") == null) {
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			}
			
			Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Dialog.setMessage("Loading...");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			Dialog.setCancelable(false);

			Dialog.show();
		}
		@Override
		protected String doInBackground(String... urls) {
			
			// Progress moves through fixed steps (10, 30, 35, 40, 98) as the request and the
			// import proceed.
			Dialog.setProgress(10);
			//check update timestamp
			ContentValues upd = db.getLastUpdate(DBHandler.TBID_PLACE_BRANCH);
			String URL = "http://info.guide-updates.example/getnew.php?ld=";
			// The last update date is URL-encoded as the ld parameter. With none recorded, a fixed
			// early date is sent instead.
			if ( upd.get("lastDate") != null ) {
				URL += URLEncoder.encode( upd.get("lastDate")+"" );
			} else {
				URL += "2010-01-01";
			}
			String lngdb = langPrefs.curDBLang();
			// lang carries the database language from LangMng, so a Russian interface still
			// requests English data.
			URL += "&lang="+lngdb;
			Log.v("TbilisiGuide", URL);
			Dialog.setProgress(30);
			Calendar cc = Calendar.getInstance();
			// The current time in milliseconds makes each request URL different from the last.
			URL += "&t="+cc.getTimeInMillis();
			ZIPtest zt = new ZIPtest();
			String response = "";
			Dialog.setProgress(35);
			// Any Throwable from ZIPtest.main is printed and leaves response empty.
			try {
				
				response = zt.main(URL);
			} catch (Throwable e) {
				
				e.printStackTrace();
			}
			Dialog.setProgress(40);
			// A null or empty response leaves the database as it is. Anything else goes to
			// DBHandler, which is also handed the dialog.
			if (response == null || response.equals("") ){
				
			} else {
				db.updatePlaceAndBranchFromXML(response,Dialog);
			}
			Dialog.setProgress(98);
			return "";
			
		}
		@Override
		protected void onPostExecute(String result) {
			// The tracker is created once per activity and fed its current location right after
			// the sync.
			if ( mGPS == null ) {
				mGPS = new GPSTracker(MainActivity.this);
			} 
			Location x =  mGPS.getLocation();
			mGPS.onLocationChanged(x);

			if ( Dialog != null ) {
				Dialog.dismiss();
				Dialog = null;
			}
		}
	} 


}
