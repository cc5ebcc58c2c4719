/*
 * Checks a server in the background for a newer build of the app and, when one exists, shows a
 * dialog whose confirm button opens the download link. The constructor reads the installed
 * versionCode and takes the first child of the given layout as a progress bar. doInBackground
 * sends that code in a GET query and reads the first element of the JSON "data" array into a map.
 * onPostExecute then runs on the UI thread, compares the server's alias with the installed code
 * and hides the bar on every path.
 */
package com.melsatix.joke.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melsatix.joke.activity.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本自动更新 类
 * 
 **/
public class U8ReVersion extends AsyncTask<String, Integer, HashMap<String, String>> {

	private U8GetDataFromServer gdfs = null;
	private Activity atv;
	private JSONObject jobj;
	private JSONArray jArr;
	private PackageInfo pinfo;
	private boolean noneInfoAlert=false;
	/**
	 * Stays 0 if the package lookup fails, so any positive server alias then counts as newer.
	 */
	private int versionCode = 0;
	private ProgressBar bar;
	
	public U8ReVersion(Activity atv,FrameLayout viewGroup,boolean NoneInfoAlert)
	{
		this.atv = atv;
		this.gdfs = new U8GetDataFromServer();
		// The caller must pass a layout whose child at index 0 is a ProgressBar, or this cast
		// throws.
		this.bar = (ProgressBar) viewGroup.getChildAt(0);
		this.noneInfoAlert = NoneInfoAlert;
		try {
			this.pinfo = atv.getPackageManager().getPackageInfo(
					U8Constants.LOCAL_PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
			this.versionCode=pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected HashMap<String, String> doInBackground(String... arg) {
		HashMap<String, String> versionRes = new HashMap<String, String>() ;
		try {
			String UriApi = "http://updates.example/j/" + U8Constants.SERVER_APK_REVERSION + "?version=" + this.versionCode;
			String versionUrl="";
			String vAlias="";
			String reMark="";
			// Any failure in the request, the JSON parsing or a missing key falls to the catch and
			// yields null, which onPostExecute handles by only hiding the bar.
			String gret=this.gdfs.GetMethod(UriApi);
			this.jobj = new JSONObject(gret);
			this.jArr = (JSONArray) this.jobj.get("data");
			JSONObject item = jArr.getJSONObject(0);
			versionUrl=item.getString("apkurl").trim();
			vAlias=item.getString("valias").trim();
			reMark=item.getString("remark");
			versionRes.put("versionUrl", versionUrl);
			versionRes.put("vAlias", vAlias);
			if(reMark!=null&&!"".equals(reMark))
			{
				// Carriage returns are removed so CRLF line ends in the remark show as single line
				// breaks in the dialog.
				reMark=reMark.replaceAll("\r", "");
			}
			versionRes.put("reMark", reMark);
		} catch (Exception e) {
			versionRes = null;
			e.printStackTrace();
		}
		return versionRes;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> vResult) {
		if(vResult==null){
			this.bar.setVisibility(View.GONE);
			return;
		}
		final String versionUrl=vResult.get("versionUrl");
		String vAlias=vResult.get("vAlias");
		String reMark=vResult.get("reMark");
		// The alias is compared numerically with the installed code: alias "12" against
		// versionCode 11 shows the update dialog, while "11" falls to the no-update branch.
		int intAlias=Integer.parseInt(vAlias);
		/**
		 * 若有更新 则提示框
		 **/
		if(intAlias > this.versionCode) {
			new AlertDialog.Builder(atv).setTitle(atv.getString(R.string.version_title))
					  .setIcon(R.drawable.reversion2)
					  .setMessage(reMark)
					  .setPositiveButton(atv.getString(R.string.version_button_yes),
					  new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface arg0, int arg1) {
						   // The apk URL is passed to ACTION_VIEW, so the download is left to
						   // whichever app handles the link.
						   Uri apkUri = Uri.parse(versionUrl);
						   Intent it = new Intent(Intent.ACTION_VIEW,apkUri);
						   atv.startActivity(it);
					   }
					  }).setNegativeButton(atv.getString( R.string.version_button_no),
					  new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {}
					  }).show();
		}
		else
		{
			/**默认情况下 不提示无更新信息**/
			if(this.noneInfoAlert )
			{
				new AlertDialog.Builder(atv).setTitle(atv.getString( R.string.version_title))
						.setIcon(R.drawable.reversion2)
						.setMessage(atv.getString( R.string.version_content_no))
						.setPositiveButton(atv.getString( R.string.str_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
			}
		}
		this.bar.setVisibility(View.GONE);
	}

	@Override
	protected void onPreExecute() {
		// The bar is shown only when the caller also asked for the no-update alert.
		if(this.noneInfoAlert )this.bar.setVisibility(View.VISIBLE);
	}
	
}
