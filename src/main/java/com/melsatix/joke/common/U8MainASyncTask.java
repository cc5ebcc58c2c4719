/*
 * Fetches the main list as one delimited text response. When it yields at least one record, it
 * opens MainActivity with the parsed rows and their logo URLs and finishes the current activity.
 * The parsed data travels in fields that doInBackground sets and onPostExecute reads; the Bundle
 * returned is always empty and only holds the extras.
 */
package com.melsatix.joke.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melsatix.joke.activity.MainActivity;
import com.melsatix.joke.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class U8MainASyncTask extends AsyncTask<String, Integer, Bundle> {

	private HashMap<String, Object> imageCache = null;
	private ArrayList<HashMap<String, Object>> listItem = null;
	public U8GetDataFromServer gdfs = null;
	public String getUriApi = U8Constants.SERVER_URLAPI_ROOT;
	private Activity atv = null;
	private ProgressBar bar;

	public U8MainASyncTask(Activity atv, FrameLayout viewGroup) {
		this.gdfs = new U8GetDataFromServer();
		this.bar = (ProgressBar) viewGroup.getChildAt(0);
		this.atv = atv;
	}

	protected Bundle doInBackground(String... params) {
		Bundle bl = new Bundle();
		try {
			String gret = this.gdfs.GetMethod(params[0]);

			if (gret == null || gret.equals(""))
				return bl;

			this.imageCache = new HashMap<String, Object>();
			this.listItem = new ArrayList<HashMap<String, Object>>();

			// Records are split on "|" and fields on "^". For example, "3^Title^Text^5^/a.png^17"
			// gives ItemCount "(5)", LayoutID "3", ContentID "17", and an ItemImage of the root
			// followed by "/a.png".
			String[] records = gret.split("\\|");
			for (int i = 0; i < records.length; i++) {
				// layoutId , title, content, count, imgUrl, contentId
				String[] fields = records[i].split("\\^");
				HashMap<String, Object> map = new HashMap<String, Object>();

				// The logo path is joined to the root with no separator, so fields[4] must carry any
				// leading "/".
				String LogoApi = this.getUriApi + fields[4];
				map.put("ItemImage", LogoApi);
				map.put("ItemTitle", fields[1]);
				map.put("ItemText", fields[2]);
				map.put("ItemCount", "(" + fields[3] + ")");
				map.put("LayoutID", fields[0]);
				map.put("LogoUrl", fields[4]);
				map.put("ContentID", fields[5]);

				// Each URL maps to itself, so this map serves only as a set of logo URLs.
				this.imageCache.put(LogoApi, LogoApi);

				this.listItem.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bl;

	}

	@Override
	protected void onPostExecute(Bundle bl) {
		// A record with fewer than six fields throws but keeps the records added before it, so any
		// parsed record counts as success.
		if (this.listItem == null || this.imageCache == null || this.listItem.size() <= 0
				|| this.imageCache.size() <= 0) {

			this.bar.setVisibility(View.GONE);
	    	Toast.makeText(this.atv, this.atv.getString(R.string.www_content_timeout), Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent();
			it.setClass(this.atv, MainActivity.class);

			bl.putSerializable("MainListItem", this.listItem);
			bl.putSerializable("MainImageCache", this.imageCache);
			it.putExtras(bl);

			this.atv.startActivity(it);
			this.atv.finish();
		}
	}

	@Override
	protected void onPreExecute() {
		this.bar.setVisibility(View.VISIBLE);
	}

}
