/*
 * Checks connectivity for an activity and shows dialogs that guide the user when there is no
 * network or a fetch timed out. networkAvailable and demonNetworkAvailable set the flag returned
 * by getGoOnFlag only when a network is connected, so callers read it after the check to decide
 * whether to continue. EntryConnectGetContentFail always shows its dialog and does no check.
 */
package com.melsatix.joke.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.melsatix.joke.activity.EntryActivity;
import com.melsatix.joke.activity.FavorActivity;
import com.melsatix.joke.activity.R;

public class U8NetWorkAvailable {

	private Activity atv = null;
	/**
	 * Starts false and is never reset, so once true it stays true for this instance.
	 */
	private Boolean flag = false;
	
	public U8NetWorkAvailable(Activity atv) {
		this.atv = atv;
	}

	public void networkAvailable() {
		if (!isNetworkAvailable(this.atv)) {
			new AlertDialog.Builder(this.atv)
					.setTitle(this.atv.getString(R.string.www_title))
					.setIcon(R.drawable.warning_alert)
					.setMessage(this.atv.getString(R.string.www_content))
					.setPositiveButton(this.atv.getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									// With no network, OK opens FavorActivity in place of the
									// current activity.
									Intent it = new Intent();
									it.setClass(atv, FavorActivity.class);
									
									atv.startActivity(it);
									atv.finish();
								}
							})
					.setNegativeButton(this.atv.getString(R.string.str_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Opens the system wireless settings screen and closes the
									// current activity.
									atv.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
									atv.finish();
								}
							}).show();
		}else {
			this.flag = true;
		}
	}
	
	public void demonNetworkAvailable() {
		if (!isNetworkAvailable(this.atv)) {
			
			new AlertDialog.Builder(this.atv)
					.setTitle(this.atv.getString(R.string.www_title))
					.setIcon(R.drawable.warning_alert)
					.setMessage(this.atv.getString(R.string.www_content_demon))
					.setPositiveButton(this.atv.getString(R.string.www_retry),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									// Retry runs the whole check again, so a network that is still
									// missing shows a new dialog and a restored one sets the flag.
									demonNetworkAvailable();
								}
							})
					.setNegativeButton(this.atv.getString(R.string.str_no),
							new DialogInterface.OnClickListener() {

								// Dismissing leaves the flag false and starts nothing.
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}else {
			this.flag = true;
		}
	}
	
	public void EntryConnectGetContentFail() {
		new AlertDialog.Builder(this.atv)
				.setTitle(this.atv.getString(R.string.www_title_timeout))
				.setIcon(R.drawable.warning_alert)
				.setMessage(this.atv.getString(R.string.www_content_timeout))
				.setPositiveButton(this.atv.getString(R.string.www_retry),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0,
									int arg1) {
								// Retry starts EntryActivity in place of the current activity; No
								// only finishes it.
								Intent it = new Intent();
								it.setClass(atv, EntryActivity.class);
								
								atv.startActivity(it);
								atv.finish();
							}
						})
				.setNegativeButton(this.atv.getString(R.string.str_no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								atv.finish();
							}
						}).show();
	}
	
	
	public boolean isNetworkAvailable(Context context) {
		boolean mIsNetworkAvailable = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Any interface in the CONNECTED state counts; a missing service or a null info array
			// gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						mIsNetworkAvailable = true;
						break;
					}
				}
			}
		}

		return mIsNetworkAvailable;
	}
	
	public Boolean getGoOnFlag() {
		return this.flag;
	}

}
