/*
 * Lists places as rows that show each place's name and address. The list given to the adapter
 * starts empty, so rows appear only for places added to it later. The adapter inflates
 * bank_branch_item rows and reuses recycled views. When the configuration changes, the activity
 * reapplies the interface language stored by LangMng.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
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

public class BankDetailBranch extends ListActivity {
	static final String ITEM_ID = "iid";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_branch_list);
		List<Place> Items = new ArrayList<Place>();
		ListAdapter adapter = new dbListAdapter(this, Items, R.layout.bank_branch_item,
				new String[] {}, new int[] {});
		setListAdapter(adapter);		
	}
	
	
	/**
	 * Replaces the locale of the resources with the language LangMng reports. It also sets that
	 * language as the JVM default, so strings loaded afterwards follow the app's language setting
	 * rather than the incoming configuration.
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
	
	public class dbListAdapter extends ArrayAdapter<Place> {
		public LayoutInflater inflater = null;
		private Context mContext;

		public dbListAdapter(Context context, List<Place> items, int resource,
				String[] from, int[] to) {
			super(context, resource, items);
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// Inflates a new row only when the list has no recycled view to hand back; otherwise
			// it rebinds the existing row's fields.
			if (convertView == null)
				vi = inflater.inflate(R.layout.bank_branch_item, null);
			Place data = getItem(position);
			TextView txname = (TextView) vi.findViewById(R.id.name);

			String name = data.getName();
			String id = String.valueOf(data.getID());

			txname.setText(name);
			// The place id is stored as a string tag on the name view, so code holding only the
			// view can recover which place it shows.
			txname.setTag(id);

			TextView txaddr = (TextView) vi.findViewById(R.id.address);
			String addr = data.getAddr();

			txaddr.setText(addr);

			
			return vi;
		}
	}
}
