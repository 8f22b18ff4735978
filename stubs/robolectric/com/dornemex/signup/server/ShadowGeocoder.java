/*
 * Stand-in for the device's geocoding service (android.location.Geocoder), whose server can't be
 * had here: a Robolectric shadow, registered for the host in robolectric.properties, that answers
 * getFromLocation from the places in stubs/places.json (feature name, address line, latitude,
 * longitude): those within 2 km of the asked point, nearest first, at most maxResults.
 */
package com.dornemex.signup.server;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {

	public static final String PLACES_FILE = "stubs/places.json";
	public static final float RANGE_METRES = 2000;

	/**
	 * Geocoder throws IllegalArgumentException for a latitude outside -90..90 or a longitude
	 * outside -180..180; this shadow checks neither.
	 */
	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults)
			throws IOException {
		List<Address> near = new ArrayList<Address>();
		try (Reader reader = new InputStreamReader(new FileInputStream(PLACES_FILE), StandardCharsets.UTF_8)) {
			for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
				JsonObject place = element.getAsJsonObject();
				// This is always Locale.CHINA here, whereas Geocoder gives addresses in the locale
				// it was constructed with.
				Address address = new Address(Locale.CHINA);
				address.setFeatureName(place.get("name").getAsString());
				address.setAddressLine(0, place.get("address").getAsString());
				address.setLatitude(place.get("latitude").getAsDouble());
				address.setLongitude(place.get("longitude").getAsDouble());
				if (distance(latitude, longitude, address) <= RANGE_METRES) {
					near.add(address);
				}
			}
		}
		Collections.sort(near, new Comparator<Address>() {
			public int compare(Address a, Address b) {
				return Float.compare(distance(latitude, longitude, a), distance(latitude, longitude, b));
			}
		});
		return near.subList(0, Math.min(maxResults, near.size()));
	}

	private static float distance(double latitude, double longitude, Address address) {
		float[] metres = new float[1];
		Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), metres);
		return metres[0];
	}
}
