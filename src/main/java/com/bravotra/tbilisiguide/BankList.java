/*
 * Lists the places of one category, each row with name, address, a star rating image and a call
 * icon. onCreate parses the category id, loads places from DBHandler in one call and binds them
 * through dbListAdapter. Tapping a row opens DetailInfoDB with that place's id. Tapping the call
 * icon opens the dialer with that row's phone number. Row text uses the static Sylfaen typeface
 * that onCreate loads before the adapter is set.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class BankList extends ListActivity {
    static final String KEY_TITLE = "tit";
    static final String KEY_CAT = "kat";
    static final String ITEM_ID = "iid";
    public static Typeface tf = null;
	
	/**
	 * Restores the LangMng interface language in resources and the JVM default locale when the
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
        setContentView(R.layout.bank_items);

    	tf = Typeface.createFromAsset(getAssets(),"fonts/sylfaen.otf");

        Intent in = getIntent();
        // KEY_CAT must be a decimal integer string; Integer.valueOf throws otherwise.
        int cat_id = Integer.valueOf(in.getStringExtra(KEY_CAT));
      
    	DBHandler db = new DBHandler(this);
    	
    	// Places are loaded once, with fixed arguments 0 and 100; this screen asks for no further
    	// pages.
    	List<Place> Items = db.getPagePlaces(cat_id, 0, 100);

        ListAdapter adapter = new dbListAdapter(this, Items, R.layout.org_list_item,
                new String[] {  },   new int[] {  });
        setListAdapter(adapter);
        
    	  ListView lv = getListView();
    	  
    	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
    	      @Override
    	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	        	// The position indexes Items directly because the adapter wraps this same list
    	        	// and the list view has no header rows.
    	        	Place item = Items.get(position);

    				Intent wordIntent = new Intent(view.getContext(), DetailInfoDB.class);	    	        		   
    				// The id is sent as a string, since the detail screens read ITEM_ID with
    				// getStringExtra and parse it.
    				wordIntent.putExtra(ITEM_ID, item.getID()+"");                   
  	        		startActivity(wordIntent);
    	      }
    	    });

    }
    
	public class dbListAdapter extends ArrayAdapter<Place>{   
		
		public LayoutInflater inflater=null;
	    private Context mContext;
	    
	    public dbListAdapter(Context context, List<Place> items, int resource,String[] from, int[] to) {
	    	super(context,resource, items);
	    	mContext = context;
	    	inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
    		View vi=convertView;

    		// A row is inflated only when no recycled view is supplied; every field, tag and
    		// listener is set again below, so recycled rows show their new place.
    		if(convertView==null)
    			vi = inflater.inflate(R.layout.org_list_item, null);
	    	Place data = getItem(position);
	    	
    		TextView txname = (TextView)vi.findViewById(R.id.name);

    		String name = data.getName();
    		String id = String.valueOf(data.getID());

    		txname.setText(name);
    		txname.setTag(id);
    		txname.setTypeface(tf);

    		TextView txaddr = (TextView)vi.findViewById(R.id.address);
    		String addr = data.getAddr();

    		txaddr.setText(addr);
    		txaddr.setTypeface(tf);

    		ImageView imgrate = (ImageView)vi.findViewById(R.id.rate);
    		String rate = String.valueOf(data.getRate());
    		
    		// The rating selects a drawable by name, so rate 3 gives "star3" in this package.
    		int resImgId = mContext.getResources().getIdentifier("star"+rate, "drawable", "com.bravotra.tbilisiguide");
    		imgrate.setImageResource(resImgId);
    		
    		ImageView image = (ImageView) vi.findViewById(R.id.callIcon);
   		    final String phone = data.getPhone();
   		    
    		// The phone is stored on the icon for each bind, so the listener dials the number of
    		// the row it is showing now.
    		image.setTag(phone);
    		image.setClickable(true);
    		image.setOnClickListener(new View.OnClickListener() {
    			
		    	  @Override
			      public void onClick(View v) {
		            String phone = (String) v.getTag();
		            
		            Intent dial = new Intent();
		            dial.setAction(Intent.ACTION_DIAL);
		            // A fixed "032" prefix is put before the stored number; the intent only fills
		            // the dialer and does not place the call.
		            dial.setData(Uri.parse("tel:"+"032"+phone));
		            startActivity(dial);
			      }
			}); 
        
    		return vi;
    		
		}
	}
}
