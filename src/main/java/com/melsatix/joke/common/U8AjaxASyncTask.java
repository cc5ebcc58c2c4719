/*
 * Sends one counter action for a content item to the server and, on success, raises the matching
 * count shown on the open ListActivity. onPreExecute shows the progress bar, doInBackground issues
 * the request, and onPostExecute hides the bar and updates the screen. The count is raised locally
 * from the text already on screen, not read back from the server.
 */
package com.melsatix.joke.common;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatix.joke.activity.ListActivity;
import com.melsatix.joke.activity.R;

public class U8AjaxASyncTask extends AsyncTask<String, Integer, Boolean> {

	private ListActivity atv = null;
	private ProgressBar bar;
	private U8GetDataFromServer gdfs = null; 
	private String contentId = "";
	private String type = "";
	
	public U8AjaxASyncTask(ListActivity atv, FrameLayout viewGroup,
			String contentId) {
		this.atv = atv;
		this.gdfs = new U8GetDataFromServer();
		// The frame's first child must be a ProgressBar, or this cast fails.
		this.bar = (ProgressBar) viewGroup.getChildAt(0);
		this.contentId = contentId;
	}

	/**
	 * params[0] is kept in type so onPostExecute knows which counter to raise. Returns true when
	 * the server answers; GetMethod gives null when the request fails. The response body is ignored.
	 */
	protected Boolean doInBackground(String... params) {
		try {
			this.type = params[0];
			// contentId and type go into the query as they are, so they must already be valid in a
			// URL.
			String UriApi = U8Constants.SERVER_URLAPI_ROOT+"/"+U8Constants.SERVER_URLAPI_AJAX+"?fcid="+this.contentId+"&type="+this.type;
			return this.gdfs.GetMethod(UriApi) != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A failed request shows the timeout toast and changes no counter; otherwise the matching
	 * counter rises and the success toast shows.
	 */
	@Override
	protected void onPostExecute(Boolean s) {
		if (!s) {
			this.bar.setVisibility(View.GONE);
			Toast.makeText(this.atv, this.atv.getString(R.string.www_content_timeout), Toast.LENGTH_SHORT).show();
			return;
		}

		// A type outside these five changes no counter but still shows the success toast.
		if(this.type.equals("ding")) {
			TextView ListItemContentDingNum = (TextView)this.atv.findViewById(R.id.ListItemContentDingNum);
			ListItemContentDingNum.setText(numberFormat(ListItemContentDingNum.getText().toString()));
		}else if(this.type.equals("chen")) {
			TextView ListItemContentChenNum = (TextView)this.atv.findViewById(R.id.ListItemContentChenNum);
			ListItemContentChenNum.setText(numberFormat(ListItemContentChenNum.getText().toString()));
		}else if(this.type.equals("sms")) {
			TextView ListItemContentSmsNum = (TextView)this.atv.findViewById(R.id.ListItemContentSmsNum);
			ListItemContentSmsNum.setText(numberFormat(ListItemContentSmsNum.getText().toString()));
		}else if (this.type.equals("email")) {
			TextView ListItemContentEmailNum = (TextView)this.atv.findViewById(R.id.ListItemContentEmailNum);
			ListItemContentEmailNum.setText(numberFormat(ListItemContentEmailNum.getText().toString()));
		}else if (this.type.equals("favor")) {
			TextView ListItemContentFavorNum = (TextView)this.atv.findViewById(R.id.ListItemContentFavorNum);
			ListItemContentFavorNum.setText(numberFormat(ListItemContentFavorNum.getText().toString()));
		}
		
    	Toast.makeText(this.atv, this.atv.getString(R.string.str_success), Toast.LENGTH_SHORT).show();
		this.bar.setVisibility(View.GONE);
	}

	@Override
	protected void onPreExecute() {
		this.bar.setVisibility(View.VISIBLE);
	}

	// "(n)" -> "(n+1)"
	private String numberFormat(String cur) {
		// Brackets and spaces are stripped before parsing, so "( 12 )" gives "(13)". Text that is
		// not a whole number throws NumberFormatException on the UI thread.
		int icur = Integer.parseInt(cur.replace("(", "").replace(")", "").trim());
		return "("+String.valueOf(icur+1)+")";
	}
}
