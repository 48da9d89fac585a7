// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), a map renderer
// that no registry serves as a jar: a support-v4 Fragment with a plain view and one GoogleMap
// stand-in that keeps what the app gives it.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xcc, 0xdd, 0xcc));
		return view;
	}

	/**
	 * Always the same non-null map here, unlike the library's getMap, which could give null while
	 * the map was not ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
