/*
 * Lists places near the device's last known location and hands the chosen one back to the caller.
 * onCreate shows the passed address, attaches an AddressAdapter and starts the task. doFetchData
 * reverse-geocodes the fix into SearchData items holding coordinates in millionths of a degree and
 * the distance from the fix. doProcessData fills the adapter, and a tap turns the item back into
 * degree strings before finishing with RESULT_OK. The key fields are read only after construction,
 * so a subclass constructor can replace them.
 */
package com.dornemex.signup;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.signup.adapter.AddressAdapter;
import com.dornemex.signup.model.SearchData;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常签到的位置选择：列出设备最近一次定位附近的地点（Geocoder反查），返回所选地点的名称和经纬度（字符串）。
 * 传入local_address（当前定位地址），返回local_address_title、local_latitude、local_longitude。
 */
public class LocalPositionActivity extends BaseActivity implements OnItemClickListener {

	/** 传入及返回的键名，PoiSearchActivity换成自己的 */
	protected String mAddressKey = "local_address";
	protected String mTitleKey = "local_address_title";
	protected String mLatitudeKey = "local_latitude";
	protected String mLongitudeKey = "local_longitude";

	private AddressAdapter mAdapter;
	private TextView mEmptyTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_position);
		((TextView) findViewById(R.id.position_current)).setText("当前位置：" + getIntent().getStringExtra(mAddressKey));
		mEmptyTxt = (TextView) findViewById(R.id.position_empty);
		ListView listView = (ListView) findViewById(R.id.position_list);
		// The empty view appears while the adapter has no rows; until a callback sets its text it
		// shows the layout's own text.
		listView.setEmptyView(mEmptyTxt);
		mAdapter = new AddressAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		doConnection(1);
	}

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// getLastKnownLocation returns a cached fix without asking for a new one and may be null,
		// hence the GPS fallback; if both are null the list stays empty.
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		List<SearchData> list = new ArrayList<SearchData>();
		if (location != null) {
			// At most 10 addresses are requested; a Geocoder IOException propagates out of
			// doFetchData.
			for (Address address : new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 10)) {
				// An address without coordinates takes the fix's own coordinates, so its distance
				// comes out as 0.
				double latitude = address.hasLatitude() ? address.getLatitude() : location.getLatitude();
				double longitude = address.hasLongitude() ? address.getLongitude() : location.getLongitude();
				SearchData data = new SearchData();
				data.setName(address.getFeatureName() == null ? "" : address.getFeatureName());
				data.setAddress(address.getAddressLine(0) == null ? "" : address.getAddressLine(0));
				// Stored as millionths of a degree, for example 39.915 becomes 39915000.
				data.setLatitudeE6(Math.round(latitude * 1E6));
				data.setLongitudeE6(Math.round(longitude * 1E6));
				// getDistance takes each point's longitude before its latitude.
				data.setDistance(StringUtils.getDistance(location.getLongitude(), location.getLatitude(), longitude, latitude));
				list.add(data);
			}
		}
		result.setResult(list);
		return result;
	}

	@Override
	public void doProcessData(DataResult result) throws Exception {
		mAdapter.addDataList((List<SearchData>) result.getResult());
		mAdapter.notifyDataSetChanged();
		// Set after loading, so the no-places text appears only once the search has finished
		// empty.
		mEmptyTxt.setText("附近没有找到地点");
	}

	@Override
	public void doErrorData(DataResult result) throws Exception {
		mEmptyTxt.setText("附近没有找到地点");
		super.doErrorData(result);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchData data = (SearchData) mAdapter.getItem(position);
		Intent intent = new Intent();
		// Address then feature name, trimmed so an empty part leaves no stray space: address ""
		// and name "Park" gives "Park".
		intent.putExtra(mTitleKey, (data.getAddress() + " " + data.getName()).trim());
		// Divides back to degrees: 39915000 / 1E6 gives "39.915".
		intent.putExtra(mLatitudeKey, String.valueOf(data.getLatitudeE6() / 1E6));
		intent.putExtra(mLongitudeKey, String.valueOf(data.getLongitudeE6() / 1E6));
		setResult(RESULT_OK, intent);
		finish();
	}
}
