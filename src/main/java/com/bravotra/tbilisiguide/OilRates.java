/*
 * Shows a list whose rows display a place name in the shared typeface next to its price text.
 * onCreate builds the adapter over a new empty list, so rows appear only when places are added to
 * that adapter. onConfigurationChanged reapplies the interface language from LangMng.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OilRates extends ListActivity{
	static final String ITEM_ID = "iid";
	public static Typeface tf = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oil_rates);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/sylfaen.otf");
	    new DBHandler(this);
	    List<Place> Items = new ArrayList<Place>();
	    ListAdapter adapter = new dbListAdapter(this, Items, R.layout.oil_rates_item, new String[] {},new int[] {});
	    setListAdapter(adapter);
	}
	
	/**
	 * Copies the LangMng interface language into the default locale and the base context's
	 * resources, replacing the locale in newConfig so strings keep resolving in the chosen
	 * language.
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
	
	
	public class dbListAdapter extends ArrayAdapter<Place> {
		public LayoutInflater inflater = null;
		private Context mContext;
		public dbListAdapter(Context context, List<Place> items, int resource, String[] from, int[] to) {
			super(context, resource, items );
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View vi=convertView;

	        // convertView may be a recycled oil_rates_item row, so the name, tag and price are set
	        // again for every position.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.oil_rates_item, null);
	        final Place data = getItem(position); 
	        
	        TextView txname = (TextView) vi.findViewById(R.id.name);	        
	        String name = data.getName();
	        String id = String.valueOf(data.getID());
            txname.setText(name);
            txname.setTag(id);
            txname.setTypeface(tf);
            
	        // The price column is filled from Place.getPrices(), and it keeps the default typeface.
	        TextView txprice = (TextView) vi.findViewById(R.id.price);
	        String price = data.getPrices();
            txprice.setText(price);
	        return vi;
		}
	}
}
