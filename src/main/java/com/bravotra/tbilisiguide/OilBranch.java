/*
 * Lists the branches of one item, fetched from DBHandler in pages of PAGESIZE and appended as the
 * user scrolls to the end. onCreate parses the item id from the "iid" extra and reads the total
 * count and the first page. It then either installs the adapter and a scroll listener or, when
 * that page is empty, shows the no-list message. Each scroll event asks load() whether a page is
 * due; if so it sets loading, shows the footer and starts LoadNextPage, whose onPostExecute
 * appends rows, hides the footer and clears loading. dbListAdapter draws each Branch, turning bits
 * of its type into lit or unlit icons.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class OilBranch extends ListActivity{
	static final String ITEM_ID = "iid";
	/**
	 * Set in onCreate and read by dbListAdapter for the title and address text.
	 */
	public static Typeface tf = null;
	DBHandler db;
	ListAdapter adapter;
	protected View footerView;
	/**
	 * Blocks a second LoadNextPage while one runs; onScroll fires many times per gesture, and the
	 * row count, which is the offset requested, stays the same until onPostExecute adds rows.
	 */
	protected boolean loading = false;
	protected static final int PAGESIZE = 20;
	protected int maxItems = 0;
	List<Branch> Items;
	int itm_id = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oil_rates);
				
		// The footer is added before any adapter is set because older Android versions only accept
		// footers added before setAdapter; it is removed again at the end of onCreate and re-added
		// only while a page loads.
		footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.footer, null, false);		
		getListView().addFooterView(footerView, null, false);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/sylfaen.otf");
	    // Integer.valueOf throws NumberFormatException if the extra is missing or is not a decimal
	    // integer.
	    itm_id = Integer.valueOf(getIntent().getStringExtra(ITEM_ID));
	    
	    db = new DBHandler(this);
	    maxItems = db.getBranchCount(itm_id);
	    
	    Items = db.getPageBranches(itm_id,0,PAGESIZE);
	    
	    adapter = new dbListAdapter(this, Items, R.layout.oil_branch_item, null,null);
	    
	    ListView lv = getListView();
	    // With an empty first page no adapter or scroll listener is installed, so load() never
	    // runs.
	    if (Items.size()>0){
	    	setListAdapter(adapter);
	    	lv.setOnScrollListener(new AbsListView.OnScrollListener() {

	        	@Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	}

	            @Override
	            public void onScroll(
	                    AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                if(load(firstVisibleItem, visibleItemCount, totalItemCount)){
	                    loading = true;
	                    getListView().addFooterView(footerView, null, false);
	                    new LoadNextPage().execute("");
	                }
	            } 
	    	});
	    }
	    else{
	    	TextView nolist = (TextView) findViewById(R.id.nolist);
	    	nolist.setVisibility(View.VISIBLE);
	    	nolist.setTypeface(tf);
	    	lv.setVisibility(View.GONE);
	    }
        getListView().removeFooterView(footerView);
	}
	
    /**
     * True only when the last visible row is the list's last entry with its bottom inside the
     * list, the adapter holds fewer rows than maxItems, and no page is loading. With maxItems 45,
     * row counts of 20 and 40 pass; at 45 the check fails and loading stops.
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

        private List<Branch> newData = null;

        @Override
        protected String doInBackground(String... arg0)
        {
            // Runs off the UI thread and passes the adapter's current row count where onCreate
            // passed 0 for the first page.
            newData = db.getPageBranches(itm_id, getListAdapter().getCount(), PAGESIZE);
            return null;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(String result)
        {
            @SuppressWarnings("rawtypes")
			ArrayAdapter<Branch> customArrayAdapter = (ArrayAdapter) OilBranch.this.getListAdapter();
            for (Branch value : newData)
            {
                customArrayAdapter.add(value);
            }
            customArrayAdapter.notifyDataSetChanged();

            // The footer is hidden and loading cleared only after the rows are added, so the next
            // scroll to the end can start the following page.
            getListView().removeFooterView(footerView);

            loading = false;
        }

    }
	public class dbListAdapter extends ArrayAdapter<Branch> {
		public LayoutInflater inflater = null;
		private Context mContext;
		/**
		 * Each flag is its own bit, so one btype can carry several: 0x15 is 0x01|0x04|0x10, which
		 * lights gas, service and wash and leaves the rest unlit.
		 */
		private int BR_GAS = 0x01;
		private int BR_OIL = 0x02;
		private int BR_SERVICE = 0x04;
		private int BR_MARKET = 0x08;
		private int BR_WASH = 0x10;
		private int BR_CARD = 0x20;
		private int BR_24 = 0x40;
		private int BR_HOTEL = 0x80;
		private int BR_COFFEE = 0x100;

		public dbListAdapter(Context context, List<Branch> items, int resource,String[] from, int[] to) {
			super(context, resource, items );
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View vi=convertView;

	        // convertView may be a recycled row, so each block below sets both the lit and unlit
	        // image and both visibility states; setting only one would leave the previous branch's
	        // state showing.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.oil_branch_item, null);
	        final Branch data = getItem(position); 
	        int btype = data.getBtype();
	        ImageView icgas  = (ImageView) vi.findViewById(R.id.icgas);
	        if ((BR_GAS&btype)==BR_GAS){
	        	icgas.setImageResource(R.drawable.brgason);
	        }
	        else{
	        	icgas.setImageResource(R.drawable.brgas);
	        }
	        
	        ImageView iccar  = (ImageView) vi.findViewById(R.id.iccar);
	        if ((BR_WASH&btype)==BR_WASH){
	        	iccar.setImageResource(R.drawable.brcaron);
	        }
	        else{
	        	iccar.setImageResource(R.drawable.brcar);
	        }
	        
	        ImageView icoil  = (ImageView) vi.findViewById(R.id.icoil);
	        if ((BR_OIL&btype)==BR_OIL){
	        	icoil.setImageResource(R.drawable.broilon);
	        }
	        else{
	        	icoil.setImageResource(R.drawable.broil);
	        }
	        
	        ImageView icserv  = (ImageView) vi.findViewById(R.id.icserv);
	        if ((BR_SERVICE&btype)==BR_SERVICE){
	        	icserv.setImageResource(R.drawable.brservon);
	        }
	        else{
	        	icserv.setImageResource(R.drawable.brserv);
	        }
	        
	        ImageView iccard  = (ImageView) vi.findViewById(R.id.iccard);
	        if ((BR_CARD&btype)==BR_CARD){
	        	iccard.setImageResource(R.drawable.brcardon);
	        }
	        else{
	        	iccard.setImageResource(R.drawable.brcard);
	        }
	        
	        ImageView icwt  = (ImageView) vi.findViewById(R.id.icwt);
	        if ((BR_24&btype)==BR_24){
	        	icwt.setImageResource(R.drawable.brwton);
	        }
	        else{
	        	icwt.setImageResource(R.drawable.brwt);
	        }
	        
	        ImageView icmrk  = (ImageView) vi.findViewById(R.id.icmrk);
	        if ((BR_MARKET&btype)==BR_MARKET){
	        	icmrk.setImageResource(R.drawable.brcarton);
	        }
	        else{
	        	icmrk.setImageResource(R.drawable.brcart);
	        }
	        
	        
	        TextView txname = (TextView) vi.findViewById(R.id.title);	        
	        String title = data.getTitle();
	        // getTitle must not return null here; an empty title hides the view.
	        if (title.equals(""))
	        	txname.setVisibility(View.GONE);
	        else{
	        	txname.setVisibility(View.VISIBLE);
	            txname.setText(title);
	            txname.setTypeface(tf);
	        }
            
	        TextView txaddr = (TextView) vi.findViewById(R.id.addr);
	        String addr = data.getAddr();
	        String id = String.valueOf(data.getID());
	        txaddr.setTag(id);
            txaddr.setText(addr); 
            txaddr.setTypeface(tf);
            
	        TextView txphone = (TextView) vi.findViewById(R.id.phone);
	        String phone = data.getPhone();
	        if (phone.equals(""))
	        	txphone.setVisibility(View.GONE);
	        else{
	            txphone.setVisibility(View.VISIBLE);
	            txphone.setText(phone);
	        }
            
	        TextView txcell = (TextView) vi.findViewById(R.id.cell);
	        String cell = data.getCell();
	        if (cell.equals(""))
	        	txcell.setVisibility(View.GONE);
	        else{
	        	txcell.setVisibility(View.VISIBLE);
	        	txcell.setText(cell);
	        }
	        TextView txlong = (TextView) vi.findViewById(R.id.map);
        	txlong.setVisibility(View.GONE);
	        return vi;
		}
	}
}
