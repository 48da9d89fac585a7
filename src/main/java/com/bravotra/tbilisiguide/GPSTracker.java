/*
 * Location listener that keeps place and branch distances current. Once getLocation registers it,
 * every fix rewrites the stored distances of all places and branches through the shared
 * MainActivity.db. getLocation also returns a last known fix for use straight away.
 */
package com.bravotra.tbilisiguide;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Follows the device location and stores each place's and branch's distance from it, which the
 * lists sort by.
 */
public class GPSTracker implements LocationListener {
	Context mContext;

	public GPSTracker(Context context) {
		mContext = context;
	}

	/**
	 * Asks for location updates to this tracker and returns the last known location, from GPS,
	 * else from the network, or null when there is none.
	 */
	public Location getLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// GPS is tried first, so its last fix wins, and the network fix is used only when GPS has
		// none; even so, every provider that exists is registered for updates.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (!lm.getAllProviders().contains(provider)) {
				continue;
			}
			// Updates come at most once every 60 s and only after the device has moved 100 m.
			lm.requestLocationUpdates(provider, 60000, 100, this);
			if (location == null) {
				location = lm.getLastKnownLocation(provider);
			}
		}
		return location;
	}

	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		MainActivity.db.updatePlaceDistance(location.getLatitude(), location.getLongitude());
		MainActivity.db.updateBranchDistance(location.getLatitude(), location.getLongitude());
	}
}
