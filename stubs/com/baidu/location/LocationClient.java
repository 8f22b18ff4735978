/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): the device locates.
 * start() reports, on the main thread, the newest last known location of any of Android's
 * location providers as a network fix (locType 161), with the first address line that Android's
 * Geocoder gives for it; with no last known location the listeners get null.
 */
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private Context mContext;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted = false;

	public LocationClient(Context context) {
		mContext = context;
	}

	/** The options are ignored; see LocationClientOption. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// stop() before the report cancels it.
				if (!mStarted) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
		}
		// With no fix, the listeners get null here, unlike the Baidu SDK, which still delivers a
		// BDLocation whose getLocType() holds an error code.
		if (best == null) {
			return null;
		}
		String addrStr = null;
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				addrStr = addresses.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			// No geocoder service: the fix goes out without an address.
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation, best.getLatitude(), best.getLongitude(), addrStr);
	}
}
