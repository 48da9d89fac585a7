/*
 * Shows exchange rates for one id as a list of rows with title, rate and code. onCreate loads a
 * shared Sylfaen typeface into the static tf and reads the id, using 0 when none is given. It then
 * gets all rates from DBHandler and binds them through dbListAdapter. The adapter reuses recycled
 * row views and applies tf to the title. The locale is reapplied from LangMng on configuration
 * changes.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class BankExchange extends ListActivity {
	static final String ITEM_ID = "iid";
	/**
	 * Written in onCreate before the adapter is set, and read by getView for every row, so the
	 * font is loaded before rows are drawn.
	 */
	public static Typeface tf = null;
	
	/**
	 * Puts the LangMng interface language back into resources and the JVM default locale after a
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
		setContentView(R.layout.bank_exchange);

		tf = Typeface.createFromAsset(getAssets(),"fonts/sylfaen.otf");
		
		Intent in = getIntent();
		String item_id = in.getStringExtra(ITEM_ID);
		
		// BankItemsMain starts this tab with no extras, so the id falls back to "0" instead of
		// passing null to Integer.valueOf.
		if (item_id == null) item_id = "0"; 

		DBHandler db = new DBHandler(this);
		List<ExRate> Items = db.getAllRates(Integer.valueOf(item_id));
		
		ListAdapter adapter = new dbListAdapter(this, Items, R.layout.bank_exchange_item,
				new String[] {}, new int[] {});
		setListAdapter(adapter);		
	}
	
	
	public class dbListAdapter extends ArrayAdapter<ExRate> {
		public LayoutInflater inflater = null;
		private Context mContext;

		public dbListAdapter(Context context, List<ExRate> items, int resource,
				String[] from, int[] to) {
			super(context, resource, items);
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// A fresh row is inflated only when no recycled view is given; recycled rows have all
			// three fields overwritten below.
			if (convertView == null)
				vi = inflater.inflate(R.layout.bank_exchange_item, null);
			ExRate data = getItem(position);
			TextView txname = (TextView) vi.findViewById(R.id.name);

			String name = data.getTitle();
			String id = String.valueOf(data.getID());

			txname.setText(name);
			// The rate id is kept as a string tag on the title view.
			txname.setTag(id);
			txname.setTypeface(tf);
			

			TextView txprice = (TextView) vi.findViewById(R.id.price);
			String price = String.valueOf(data.getRate());

			txprice.setText(price);

			TextView txcode = (TextView) vi.findViewById(R.id.code);
			String code = String.valueOf(data.getCode());

			txcode.setText(code);
			
			return vi;
		}
	}
}
