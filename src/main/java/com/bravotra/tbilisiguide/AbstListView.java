/*
 * Shows a list of branch items for the id passed in the starting intent, and loads further pages
 * as the user scrolls to the bottom. onCreate reads the id, asks DBHandler for the total count and
 * fills the adapter with the first PAGESIZE items. The scroll listener then calls load(); when it
 * returns true, the listener sets loading, shows the footer view and starts LoadNextPage. That
 * task fetches the next page off the UI thread, then appends it in onPostExecute, removes the
 * footer and clears loading, so one page request runs at a time.
 */
package com.bravotra.tbilisiguide;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class AbstListView extends ListActivity {
	List Items;
    ListAdapter adapter;
    public static Typeface tf = null;
    static final String ITEM_ID = "iid";
    /**
     * Number of items asked for per fetch, used for the first page and for every LoadNextPage run.
     */
    protected static final int PAGESIZE = 20;
    public class dbListAdapter extends ArrayAdapter{ 
		public LayoutInflater inflater=null;
	    private Context mContext;
	    
	    public dbListAdapter(Context context, List items, int resource,String[] from, int[] to) {
	    	super(context,resource, items);
	    	mContext = context;
	    	inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      }
    }  	    

	DBHandler db;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oil_rates);
        
        LayoutInflater inflater = (LayoutInflater) this
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
			// The footer is attached before setListAdapter because older platform versions only
			// accept footers added before the adapter. The end of onCreate removes it again, so it
			// shows only while a page is loading.
			footerView = inflater.inflate(R.layout.footer, null, false);
	        getListView().addFooterView(footerView, null, false);
        	        
        tf = Typeface.createFromAsset(getAssets(),"fonts/sylfaen.otf");
    	
        Intent in = getIntent();
        // The extra must hold a decimal integer string; Integer.valueOf throws on null or
        // non-numeric text.
        itm_id = Integer.valueOf(in.getStringExtra(ITEM_ID));
        
        db = new DBHandler(this);
        // Total row count for this id; load() stops asking for pages once the adapter holds this
        // many items.
        maxItems = db.getBranchCount(itm_id);
		Items = getListItems(itm_id, 0, PAGESIZE);

        adapter = new dbListAdapter(this, Items, R.layout.oil_branch_item, null, null); 
        setListAdapter(adapter);
        
        ListView lv = getListView();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
    		
			@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) { }
    		
    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {
    		
    			 if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
         			loading = true;
         			getListView().addFooterView(footerView, null, false);
         			new LoadNextPage().execute("");
         		}	    			
    		}
    	});
		getListView().removeFooterView(footerView);    	
    }

    /**
     * Called with a start offset and PAGESIZE: offset 0 from onCreate, and the adapter's current
     * count from LoadNextPage.
     */
    private List getListItems(int id, int st, int en) {
		return null;
    	
	}

	protected View footerView;
	protected boolean loading = false;
	protected int maxItems = 0;
	
	/**
	 * True only when the last row is fully on screen, more rows exist and no load is running.
	 * Example: firstVisibleItem 15 + visibleItemCount 5 = totalItemCount 20, the last child's
	 * bottom is within the list height, the adapter count 20 is below maxItems 35, and loading is
	 * false, so it returns true.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		boolean noMoreRows = firstVisibleItem + visibleItemCount == totalItemCount && getListView().getChildAt(visibleItemCount - 1)
		 != null && getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();
		  	    	
		boolean canMoreRows = getListAdapter().getCount() < maxItems;
		return canMoreRows && noMoreRows && !loading;
	}

	int itm_id = 0;
	protected class LoadNextPage extends AsyncTask<String, Void, String>{

		private List<Branch> newData = null;
		@Override
		protected String doInBackground(String... arg0) {

			// The offset is the number of rows already shown, so after a first page of 20 the next
			// fetch starts at 20.
			newData = getListItems(itm_id, getListAdapter().getCount(), PAGESIZE);	    		
			
			return null;
		}


		@Override
		@SuppressWarnings("unchecked")
    protected void onPostExecute(String result) {

			ArrayAdapter<Branch> customArrayAdapter = ((ArrayAdapter<Branch>)getListAdapter());
			for (Branch value : newData)
				 customArrayAdapter.add(value);
			
			 customArrayAdapter.notifyDataSetChanged();
			 getListView().removeFooterView(footerView);
			 // Cleared last, so onScroll can start another page only after this one is appended
			 // and the footer is gone.
			 loading = false;
		}
	}		    
 
}
