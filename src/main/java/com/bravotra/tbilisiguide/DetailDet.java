/*
 * Shows a short detail screen from a string map passed in the launching intent. The name and
 * working time go into fixed views, then two white text rows are appended to a container. The map
 * lookups use DetailInfo's key constants rather than the ones declared here, so the map must be
 * built with DetailInfo's key strings.
 */
package com.bravotra.tbilisiguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class DetailDet extends Activity {
	 // All static variables
    static final String KEY_ITEM = "item"; // parent node
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name"; 
    static final String KEY_ADDR = "addr"; 
    static final String KEY_PHONE = "phone"; 
    static final String KEY_RATE = "rate"; 
    static final String KEY_WEB = "www"; 
    static final String KEY_EMAIL = "email"; 
    static final String KEY_PRICE = "price"; 
    static final String KEY_DESC = "description";
    static final String KEY_WORKTIME = "work_time";
    static final HashMap<String, String> ITEM = new HashMap<String, String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_dets);    
       
        Intent in = getIntent();
        // The intent must carry a serializable HashMap under "ITEM". When the intent has no
        // extras, getExtras returns null and this line throws a NullPointerException.
        HashMap<String, String> item = (HashMap<String, String>) in.getExtras().get("ITEM");
        
        // Get item values        
        // Parsing data
        String name = item.get(DetailInfo.KEY_NAME);        
        TextView v = (TextView) findViewById(R.id.name);        
        v.setText(name); 
        
        String worktime = item.get(DetailInfo.KEY_WORKTIME);
        TextView v1 = (TextView) findViewById(R.id.worktime);
        v1.setText(worktime);
        
        LinearLayout ll = (LinearLayout)findViewById(R.id.layrot);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The label row gets 10 px of top padding and the value row below it gets 10 px of left
        // padding, so the value sits indented under its label.
        TextView tv = new TextView(this); 
        tv.setText("Parking");
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setPadding(0, 10, 0, 0);
        
        ll.addView(tv);  
        
        TextView tv2 = new TextView(this); 
        tv2.setText("No");
        tv2.setTextColor(Color.parseColor("#FFFFFF"));
        tv2.setPadding(10, 0, 0, 0);
        
        ll.addView(tv2);
       
    }
    
}
