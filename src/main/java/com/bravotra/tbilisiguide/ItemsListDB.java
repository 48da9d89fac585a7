/*
 * Shows one category's places from DBHandler as a list that grows a page at a time. onCreate reads
 * the category from the intent, loads the first PAGESIZE rows and the total count, and binds them
 * through dbListAdapter. The scroll listener asks load() whether the last row is fully on screen
 * while rows remain unfetched; if so, LoadNextPage fetches the next page off the UI thread and
 * appends it. The loading flag, the footer view and the Items list are shared between these steps.
 * Tapping a row opens DetailInfoDB for that place, and a row's call icon opens the dialer.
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

public class ItemsListDB extends ListActivity {
	/**
	 * Intent extra keys. MainActivity sends the category and title under the same strings, and the
	 * place ID goes to DetailInfoDB under ITEM_ID.
	 */
	static final String KEY_TITLE= "tit";
	static final String KEY_CAT= "kat";
	static final String ITEM_ID= "iid";

	//for sql select results labels
	static final String KEY_ID = "id";
	static final String KEY_NAME = "name";
	static final String KEY_CELL = "cell";
	static final String KEY_PHONE = "phone";
	static final String KEY_LONGITUDE = "map_long";
	static final String KEY_LATITUDE = "map_lat";
	static final String KEY_WEB = "www";
	static final String KEY_EMAIL = "email";
	static final String KEY_ADDR = "addr";
	static final String KEY_RATE = "rate";
	static final String KEY_DESC = "description";
	static final String KEY_WORKTIME = "work_time";
	static final String KEY_PAY = "payment";
	static final String KEY_PRICE = "prices";
	/**
	 * Rows per database query, so page offsets run 0, 20, 40 and so on.
	 */
	protected static final int PAGESIZE = 20;
	public static Typeface tf = null;
	/**
	 * Backing list handed to the adapter. The click handler indexes it by list position, so it
	 * must hold the rows in display order.
	 */
	List<Place> Items;
	ArrayAdapter<Place> adapter;
	DBHandler db;
	protected View footerView;
	/**
	 * True from the moment a page request starts until its rows are appended. It blocks load()
	 * from starting a second request in the meantime.
	 */
	protected boolean loading=false;
	/**
	 * Total rows in the category, taken from getPlacesCount. Paging stops once the adapter holds
	 * this many.
	 */
	protected int maxItems=0;
	int cat_id  = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.org_list);
		LangMng langPrefs = new LangMng(this);
		String lang_code = langPrefs.curInterfaceLang();
		// Any language other than Georgian gets the English header image.
		if (!lang_code.equals("ka")){
			ImageView header = (ImageView) findViewById(R.id.header);
			header.setImageResource(R.drawable.inheader_en);
		}
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer, null, false);
		
		// The footer is attached before setListAdapter because older Android versions only accept
		// a footer before the adapter is set. It is removed again at the end of onCreate and
		// re-added only while a page loads.
		getListView().addFooterView(footerView, null, false);


		tf = Typeface.createFromAsset(getAssets(),"fonts/sylfaen.otf"); 
	
		Intent in = getIntent();
		// Get values from previous intent
		cat_id = Integer.valueOf( in.getStringExtra(KEY_CAT) );
		 String txtitle = in.getStringExtra(KEY_TITLE);
		
		db = new DBHandler(this);
		
		    Items = db.getPagePlaces(cat_id,0, PAGESIZE );
		    maxItems = db.getPlacesCount(cat_id);
		    // Getting adapter by passing the first page of places
		    adapter=new dbListAdapter(this, Items, R.layout.org_list_item,null,null);
		    setListAdapter(adapter);
		final ListView lv=getListView();
		TextView titv = (TextView) findViewById(R.id.cat_title);
		titv.setText(txtitle);
		titv.setTypeface(tf);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// onScroll fires repeatedly during a scroll. Setting loading before execute keeps
				// a burst of callbacks from starting several page loads.
				if ( load(firstVisibleItem, visibleItemCount, totalItemCount ) ) {
					loading=true;	
					getListView().addFooterView(footerView, null, false);
					new LoadNextPage().execute("");

				} 

			}
		});
		// Click event for single list row
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Place item =Items.get(position);
				Intent wordIntent = new Intent(view.getContext(), DetailInfoDB.class);
				 wordIntent.putExtra(ITEM_ID, String.valueOf( item.getID() ) );
				 startActivity(wordIntent);
			}
		});
		//remove footerview in any case
		getListView().removeFooterView(footerView);


	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LangMng lm = new LangMng(this);
		
		Locale locale = new Locale(lm.curInterfaceLang()); 
		
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
       
	}
	/**
	 * Returns true only when three things hold: the last row is fully inside the list's height,
	 * fewer than maxItems rows are loaded, and no load is in progress. Example: with maxItems 45
	 * and 20 rows shown, the last one fully visible gives true. Once pages bring the count to 45,
	 * hasMore stays false.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		
		boolean hasMore = false;
		// getChildAt indexes the children on screen, so visibleItemCount-1 is the bottom row
		// shown. Requiring its bottom edge to lie within the list height keeps a partly shown last
		// row from triggering a load.
		boolean isLastItem = (firstVisibleItem+visibleItemCount == totalItemCount) && ( getListView().getChildAt(visibleItemCount-1)!=null && getListView().getChildAt(visibleItemCount-1).getBottom()<=getListView().getHeight()) ;
		hasMore = getListAdapter().getCount()<maxItems;
		if ( !(hasMore) ||  !(isLastItem) || loading ) {
			return false;
		} else {
			return true;
		}
		
	}
	protected class LoadNextPage extends AsyncTask<String, Void, String> {
		private List<Place> newData = null;
		@Override
		protected String doInBackground(String... params) {

			// The offset is the number of rows already in the adapter, so each page continues
			// where the previous one ended.
			newData = db.getPagePlaces(cat_id,getListAdapter().getCount(), PAGESIZE );
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the adapter may be changed here. ArrayAdapter adds to the
			// list it was built on, so the new rows also land in Items for the click handler.
			ArrayAdapter<Place> customArrayAdapter = (ArrayAdapter<Place>) getListAdapter();
			for (Place value : newData) {
				customArrayAdapter.add(value);
			}
			customArrayAdapter.notifyDataSetChanged();
			getListView().removeFooterView(footerView);
			// Clearing the flag last lets the next qualifying scroll start another page.
			loading=false;

		}

	}
	/**
	 * Binds each Place to an org_list_item row. The row shows the name and address in the shared
	 * typeface, a star image for the rating and a call icon.
	 */
	public class dbListAdapter extends ArrayAdapter<Place>{
		public LayoutInflater inflater=null;
		private Context mContext;
		
		public dbListAdapter(Context context, List<Place> items,int resource, String[] from, int[] to ) {
			super(context,resource,items);
			mContext = context;
			inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public View getView( int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			// Rows are recycled, so every branch below sets visibility, tag and listener again
			// rather than relying on the inflated defaults.
			if ( convertView == null){
				vi = inflater.inflate(R.layout.org_list_item, null);
				
				
			}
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
			
			ImageView imgrate = (ImageView) vi.findViewById(R.id.rate);
			
			
			String rate1 = String.valueOf(data.getRate());
			// The rating picks a drawable by name: a rate of 3 looks up star3 in this package.
			// When no such drawable exists, getIdentifier yields 0.
			int resImgId = mContext.getResources().getIdentifier("star"+rate1, "drawable","com.bravotra.tbilisiguide");
			imgrate.setImageResource(resImgId);
			
			
		
			ImageView image = (ImageView) vi.findViewById(R.id.callIcon);
			String phone = data.getPhone();
			// The landline number wins over the cell number. With both empty, the icon is hidden.
			if ( phone.equals("") ) {
				String cell = data.getCell();
					if ( cell.equals("") ) {
						image.setVisibility(View.GONE);
					} else {
						image.setVisibility(View.VISIBLE);
						// The number rides in the view tag, so the listener dials whatever this
						// recycled row currently shows.
						image.setTag(cell);
						image.setClickable(true);
						image.setOnClickListener( new View.OnClickListener() {
							
							 public void onClick(View v) {
								 String cell = (String) v.getTag();

					        	Intent dial = new Intent();
					        	dial.setAction(Intent.ACTION_DIAL);
					        	dial.setData(Uri.parse("tel:"+cell));
					        	startActivity(dial);

								}
						});
					}
			} else {
				image.setVisibility(View.VISIBLE);
				image.setTag(phone);
				
				image.setClickable(true);
				image.setOnClickListener( new View.OnClickListener() {
					
					 public void onClick(View v) {
						 String phone = (String) v.getTag();
						 Intent dial = new Intent();
						 dial.setAction(Intent.ACTION_DIAL);
						 // Landline numbers are dialed with 032 prepended, while cell numbers go
						 // out as stored.
						 dial.setData(Uri.parse("tel:032"+phone));
						 startActivity(dial);

						}
				});
			}
			
			
			return vi; 
		}
		
	} 

}
