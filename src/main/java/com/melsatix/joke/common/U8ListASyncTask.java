/*
 * Loads one content item from the server and fills the ListActivity's detail views with it.
 * doInBackground builds the query from the layout id, the content id and the type passed to
 * execute, then parses the first entry of the JSON "data" array into a map. onPostExecute writes
 * the title, text, time and counters into the views, shows the icon bars and scrolls to the top.
 * It then stores the item's id and map on the activity and calls its showAD. The progress bar is
 * shown before the request and hidden on both outcomes.
 */
package com.melsatix.joke.common;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatix.joke.activity.ListActivity;
import com.melsatix.joke.activity.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class U8ListASyncTask extends AsyncTask<String, Integer, HashMap> {

	private ListActivity atv = null;
	private U8GetDataFromServer gdfs = null;
	private String getUriApi = U8Constants.SERVER_URLAPI_ROOT;
	private String layoutId = "";
	private String contentId = "";
	private ProgressBar bar;
	private String type = "";
	private JSONObject jobj;
	private JSONArray jArr;

	public U8ListASyncTask(ListActivity atv, FrameLayout viewGroup,
			String layoutid, String contentId) {
		this.gdfs = new U8GetDataFromServer();
		// The frame's first child must be a ProgressBar.
		this.bar = (ProgressBar) viewGroup.getChildAt(0);
		this.atv = atv;
		this.layoutId = layoutid;
		this.contentId = contentId;
	}

	/**
	 * Returns an empty map when the response is null or empty, or cannot be parsed. onPostExecute
	 * treats an empty map as a failed load.
	 */
	protected HashMap doInBackground(String... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			this.type = params[0];
			String UriApi = this.getUriApi+"/"+U8Constants.SERVER_URLAPI_CONTENT+"?l="+this.layoutId+"&fcid="+this.contentId+"&type="+this.type;
			String gret = this.gdfs.GetMethod(UriApi);

			if (gret == null || gret.equals(""))
				return map;

			// The response must be an object whose "data" array has at least one entry; a missing
			// key or an empty array throws, and the task returns the empty map.
			this.jobj = new JSONObject(gret);
			this.jArr = (JSONArray)this.jobj.get("data");
			// Only the first entry is used; any others are ignored.
			JSONObject item = this.jArr.getJSONObject(0);

			map.put("ID", item.getString("id").trim());
			map.put("Title", item.getString("title").trim());
			// The content gets a leading newline and two tabs, plus a trailing newline, for
			// display.
			map.put("Content", "\n\t\t" + item.getString("content") + "\n");
			// The counts are read as ints, so a missing or non-numeric field also empties the map.
			map.put("LayoutID", item.getInt("layoutid"));
			map.put("Comment", item.getInt("comment"));
			map.put("Click", item.getInt("click"));
			map.put("SmsNum", item.getInt("sms"));
			map.put("DingNum", item.getInt("ding"));
			map.put("ChenNum", item.getInt("chen"));
			map.put("EmailNum", item.getInt("email"));
			map.put("FavorNum", item.getInt("favor"));
			map.put("OpTime", item.getString("op_time") + " ");

		} catch (Exception e) {
			// A partly filled map would pass as a loaded item.
			map.clear();
			e.printStackTrace();
		}
		return map;

	}

	@Override
	protected void onPostExecute(HashMap map) {

		if (map.size() > 0) {
			TextView ListItemTitle = (TextView) this.atv
					.findViewById(R.id.ListItemTitle);
			ListItemTitle.setText(map.get("Title").toString());
			ListItemTitle.setGravity(Gravity.CENTER);
			
			TextView ListItemText = (TextView) this.atv
					.findViewById(R.id.ListItemText);
			ListItemText.setText(map.get("Content").toString());
			
			TextView ListItemOpTime = (TextView)this.atv.findViewById(R.id.ListItemOpTime);
			ListItemOpTime.setText(map.get("OpTime").toString());
			
			TextView ListItemTextClick = (TextView)this.atv.findViewById(R.id.ListItemClickNum);
    		// Only the click count gets the label prefix. The other counters show as "(n)", the
    		// form that U8AjaxASyncTask later parses and increments.
    		ListItemTextClick.setText(this.atv.getString(R.string.str_click_head)+"("+map.get("Click").toString()+")");
    		
    		
    		TextView ListItemContentDingNum = (TextView)this.atv.findViewById(R.id.ListItemContentDingNum);
    		ListItemContentDingNum.setText("("+map.get("DingNum").toString()+")");
    		
    		TextView ListItemContentChenNum = (TextView)this.atv.findViewById(R.id.ListItemContentChenNum);
    		ListItemContentChenNum.setText("("+map.get("ChenNum").toString()+")");
    		
    		TextView ListItemContentSmsNum = (TextView)this.atv.findViewById(R.id.ListItemContentSmsNum);
    		ListItemContentSmsNum.setText("("+map.get("SmsNum").toString()+")");
    		
    		TextView ListItemContentEmailNum = (TextView)this.atv.findViewById(R.id.ListItemContentEmailNum);
    		ListItemContentEmailNum.setText("("+map.get("EmailNum").toString()+")");
    		
    		TextView ListItemContentFavorNum = (TextView)this.atv.findViewById(R.id.ListItemContentFavorNum);
    		ListItemContentFavorNum.setText("("+map.get("FavorNum").toString()+")");
    		
    		this.atv.findViewById(R.id.tableLayoutTopIcons).setVisibility(View.VISIBLE);
    		this.atv.findViewById(R.id.tableLayoutBottomIcons).setVisibility(View.VISIBLE);
    		this.atv.findViewById(R.id.tableLayoutBottomIconsNoScroll).setVisibility(View.VISIBLE);
    		
    		View sv = this.atv.findViewById(R.id.ScrollView01);
    		// Resets the scroll so a newly loaded item starts at its top.
    		sv.scrollTo(0, 0);
    		

    		this.bar.setVisibility(View.GONE);
    		// The activity's contentId and favorites are replaced with this item's id and map only
    		// after every view is filled.
    		this.atv.contentId = map.get("ID").toString();
    		this.atv.favorites = map;
			this.atv.showAD();
		} else {
			this.bar.setVisibility(View.GONE);
	    	Toast.makeText(this.atv, this.atv.getString(R.string.www_content_timeout), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		this.bar.setVisibility(View.VISIBLE);
	}

}
