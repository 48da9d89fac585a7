/*
 * Lists the places of one category in pages of PAGESIZE read from DBHandler, appending the next
 * page when the user scrolls to the end. onCreate parses the category id from "kat", shows the
 * title from "tit", and swaps in the English header unless the interface language is "ka". It then
 * installs the adapter with click and scroll listeners. Tapping a row opens OilDetail for that
 * place, and the scroll listener, load() and LoadNextPage share the loading flag so only one page
 * is fetched at a time.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class OilList extends ListActivity{	
	static final String KEY_TITLE = "tit";
	static final String KEY_CAT = "kat";
	static final String ITEM_ID = "iid";
	
	public static Typeface tf = null;
	DBHandler db;
	
	List<Place> Items;
	ArrayAdapter<Place> adapter;
	protected View footerView;
	protected boolean loading = false;
	protected static final int PAGESIZE = 20;
	protected int maxItems = 0;
	int cat_id = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_list);
				
		LangMng langPrefs = new LangMng(this);
		String c_lang = langPrefs.curInterfaceLang();
		if (!c_lang.equals("ka")){
			
			ImageView imghd = (ImageView) findViewById(R.id.header);
			imghd.setImageResource(R.drawable.inheader_en);
		
		}
		
		// The footer is added before setListAdapter because older Android versions only accept
		// footers added before the adapter; it is removed at the end of onCreate and re-added only
		// while a page loads.
		footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footer, null, false);		
		getListView().addFooterView(footerView, null, false);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/sylfaen.otf");
	    Intent in = getIntent();	    
	    // Integer.valueOf throws NumberFormatException if "kat" is missing or is not a decimal
	    // integer.
	    cat_id = Integer.valueOf(in.getStringExtra(KEY_CAT));	    
	    db = new DBHandler(this);
	    Items = db.getPagePlaces(cat_id,0,PAGESIZE);
	    maxItems = db.getPlacesCount(cat_id);	    
	    
	    adapter = new dbListAdapter(this, Items, R.layout.org_list_item, null,null);
	    setListAdapter(adapter);
	    
	    ListView lv = getListView();
	    String txtitle = in.getStringExtra(KEY_TITLE);
	    TextView titv =(TextView)findViewById(R.id.cat_title);
	    titv.setText(txtitle);
	    titv.setTypeface(tf);
	    
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {        	
        	// position indexes Items, the list handed to the adapter; the footer is added as not
        	// selectable.
        	Place item = Items.get(position);  
        	Intent wordIntent = new Intent(view.getContext(), OilDetail.class);
        	// The id is sent as a string because OilDetail reads it with getStringExtra and
        	// OilBranch later parses it back to an int.
        	wordIntent.putExtra(ITEM_ID, ""+item.getID());

        	startActivity(wordIntent);
          }
        });
        
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

        	@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
        	}

            @Override
            public void onScroll(
                    AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is set and the footer shown before the task starts, so further onScroll
                // calls get false from load() until onPostExecute clears it.
                if(load(firstVisibleItem, visibleItemCount, totalItemCount)){
                    loading = true;
                    getListView().addFooterView(footerView, null, false);
                    new LoadNextPage().execute("");
                }
            } 
    	});
	
        getListView().removeFooterView(footerView);    
	}
	
    /**
     * True only when the last visible row is the list's last entry with its bottom inside the
     * list, fewer than maxItems rows are loaded, and no page is loading. With maxItems 30, a count
     * of 20 passes and a count of 30 does not.
     */
    protected boolean load(
            int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        boolean lastItem =
                ((firstVisibleItem + visibleItemCount) == totalItemCount
                        && getListView().getChildAt(visibleItemCount-1) != null
                        && getListView().getChildAt(visibleItemCount-1).getBottom() <= getListView().getHeight());
        boolean moreRows = (getListAdapter().getCount() < maxItems);
        return (moreRows && lastItem && !loading);
    }
    

    protected class LoadNextPage extends AsyncTask<String, Void, String>
    {

        private List<Place> newData = null;

        
        @Override
        protected String doInBackground(String... arg0)
        {
            // Runs off the UI thread and passes the loaded row count where onCreate passed 0 for
            // the first page.
            newData = db.getPagePlaces(cat_id, getListAdapter().getCount(), PAGESIZE);
            return null;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(String result)
        {
            @SuppressWarnings("rawtypes")
			ArrayAdapter<Place> customArrayAdapter = (ArrayAdapter) OilList.this.getListAdapter();
            for (Place value : newData)
            {
                customArrayAdapter.add(value);
            }
            customArrayAdapter.notifyDataSetChanged();

            // The footer is hidden and loading cleared only after the new rows are in the adapter.
            getListView().removeFooterView(footerView);

            loading = false;
        }

    }
    public class dbListAdapter extends ArrayAdapter<Place> {
		public LayoutInflater inflater = null;
		private Context mContext;
		public  dbListAdapter(Context context, List<Place> items, int resource,String[] from, int[] to) {
			super(context, resource, items );
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View vi=convertView;

	        if(convertView==null)
	            vi = inflater.inflate(R.layout.org_list_item, null);
	        final Place data = getItem(position); 
	        
	        TextView txname = (TextView) vi.findViewById(R.id.name);	        
	        String name = data.getName();
	        String id = String.valueOf(data.getID());
            txname.setText(name);
            txname.setTag(id);
            txname.setTypeface(tf);
            
	        TextView txaddr = (TextView) vi.findViewById(R.id.address);
	        String addr = data.getAddr();
            txaddr.setText(addr); 
            txaddr.setTypeface(tf);
            
            ImageView imgrate  = (ImageView) vi.findViewById(R.id.rate);
            String rate1 = String.valueOf(data.getRate());
            // The star image is found by name at runtime: a rate of 3 looks up drawable star3, and
            // getIdentifier returns 0 when no drawable has that name.
            int resImgId = mContext.getResources().getIdentifier("star"+rate1, "drawable", "com.bravotra.tbilisiguide");
            imgrate.setImageResource(resImgId);
            
            ImageView image = (ImageView) vi.findViewById(R.id.callIcon);            
            String phone = data.getPhone();           
            // The phone goes in the view's tag and the listener reads it at click time, so a
            // recycled row dials the place it currently shows.
            image.setTag(phone);
            image.setClickable(true);
            image.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {     			
    				String phone = (String) v.getTag();
    				Intent dial = new Intent();
    				dial.setAction(Intent.ACTION_DIAL);
    				// "032" is prefixed to the stored number, so "123456" becomes tel:032123456;
    				// ACTION_DIAL only opens the dialer with it filled in.
    				dial.setData(Uri.parse("tel:032"+ phone));
    				
    			startActivity(dial);	
    			}   
    		});
	        return vi;
		}
	}
    
	/**
	 * Reapplies the LangMng interface language to the default locale and the base context's
	 * resources, so strings keep resolving in that language rather than the one in newConfig.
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
