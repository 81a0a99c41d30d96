/*
 * Lists the locations saved through LocationDataMap and returns the one tapped to the caller.
 * Loadrecentlist parses each stored value as JSON with title, address, lat and lng, and appends
 * them to four parallel lists that share each index. The adapter shows titles and addresses, and a
 * tap finishes with RESULT_OK and the same extras MapSelectActivity returns: title, address,
 * latLng as "lat,lng" and latLngServer as "lng,lat".
 */
package com.lantetix.main.activities.locationlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.rfhelper.location.LocationAdaptar;
import com.lantetix.main.rfhelper.location.LocationDataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecentLocationActivity extends InstabugActivity
{
	private ListView AllList;
	/**
	 * Parallel lists: index i in all four describes one saved entry, in the stored map's key
	 * iteration order.
	 */
	private List<String> recentLocationTittle;
	private List<String> recentLocationAddress;
	private List<String> recentLocationLat;
	private List<String> recentLocationLong;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recent_location_layout);
		context = this.getApplicationContext();

		recentLocationTittle = new ArrayList<>();
		recentLocationAddress = new ArrayList<>();
		recentLocationLat = new ArrayList<>();
		recentLocationLong = new ArrayList<>();

		AllList = (ListView) findViewById(R.id.allLocationList);

		Loadrecentlist();

		if(recentLocationTittle != null)
		{
			// The adapter gets array copies of titles and addresses plus the entry count.
			LocationAdaptar adapter = new LocationAdaptar(this, recentLocationTittle.toArray(new String[recentLocationTittle.size()]), recentLocationAddress.toArray(new String[recentLocationAddress.size()]), recentLocationTittle.size());
			AllList.setAdapter(adapter);
		}


		AllList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("title",recentLocationTittle.get(position).toString());

				resultIntent.putExtra("address", recentLocationAddress.get(position).toString());
				// Stored lat "12.5" and lng "77.6" give latLng "12.5,77.6" and latLngServer
				// "77.6,12.5".
				resultIntent.putExtra("latLng", recentLocationLat.get(position).toString() + "," + recentLocationLong.get(position).toString());
				resultIntent.putExtra("latLngServer", recentLocationLong.get(position).toString() + "," + recentLocationLat.get(position).toString());

				setResult(Activity.RESULT_OK, resultIntent);
				RecentLocationActivity.this.finish();
			}
		});
	}

	private void Loadrecentlist()
	{
		// A null map adds nothing, so the list shows no entries.
		Map<String,String> mGetMap = LocationDataMap.loadMapFromSF(context);

		if(mGetMap != null)
		{
			for (String key: mGetMap.keySet())
			{
				try
				{
					// An entry that fails to parse is logged and skipped. All four fields are read
					// before any is added, so a skipped entry leaves the lists aligned.
					JSONObject json = new JSONObject(mGetMap.get(key).toString());
					String address = json.getString("address");
					String title=json.getString("title");
					String lat=json.getString("lat");
					String lng=json.getString("lng");
					recentLocationAddress.add(address);
					recentLocationTittle.add(title);
					recentLocationLat.add(lat);
					recentLocationLong.add(lng);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	public void OnBackButtonClick(View view)
	{
		this.finish();
	}
}
