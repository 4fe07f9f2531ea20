/*
 * Wraps the system LocationManager without requesting updates: it only reads fixes the providers
 * already hold. getLocation stores what it found and the coordinate getters read that stored fix,
 * so call getLocation first.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the GPS provider, or from the network provider
 * when GPS has none.
 */
public class GPSTrackerService {

	private final LocationManager locationManager;
	private Location location;

	public GPSTrackerService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The last known fix, or null when neither provider has one.
	 */
	public Location getLocation() {
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// GPS is preferred; the network fix is read only when GPS has none.
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	public double getLatitude() {
		// 0 also stands for no fix, so check getLocation's null to tell it from a real zero.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
