/*
 * Main list screen of the joke app. onCreate takes the first-screen rows and image cache from the
 * launching intent's extras and hands them to a U8MainAdapter on the list view. It then starts a
 * version check when the network check passes, and registers this activity as the ad banner's
 * listener. The refresh button and the first menu item both re-fetch the list through
 * U8MainASyncTask, after the same network check. Tapping a row opens ListActivity with that row's
 * IDs, and the back key must be pressed twice in a row to leave.
 */
package com.melsatix.joke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.melsatix.joke.common.U8Constants;
import com.melsatix.joke.common.U8MainASyncTask;
import com.melsatix.joke.common.U8MainAdapter;
import com.melsatix.joke.common.U8NetWorkAvailable;
import com.melsatix.joke.common.U8ReVersion;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements AdsMogoListener{

	public AdsMogoLayout adsMogoLayout;
	
    // 变量定义
    private FrameLayout frameLayout;
    /**
     * Base address; RefreshData appends "/", the list path constant and "?t=1" to build the
     * request URL.
     */
    private String getUriApi = "http://api.example/j";
    
    // 首屏列表数据
    private U8MainAdapter listItemAdapter = null;
    private ArrayList<HashMap<String, Object>> listItem = null;
    private HashMap<String, String> imageCache = null;
    
    /**
     * Back-press state: set by the first back press, and cleared when a list item is tapped so the
     * count starts over.
     */
    private boolean trueExit = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        Bundle bl = getIntent().getExtras();
        // Both extras must be present. getExtras() returns null when the intent carries none, and
        // this line would then throw.
        listItem = (ArrayList<HashMap<String, Object>>) bl.getSerializable("MainListItem");
        imageCache = (HashMap<String, String>) bl.getSerializable("MainImageCache");
        
        frameLayout = (FrameLayout) findViewById(R.id.frameLayoutMain);
        showListView();
        // Passes false for the startup check, while the menu's version item passes true into the
        // same U8ReVersion task.
        reversion(false);
        showAD();
        
        // 刷新按钮
        ImageView refresh = (ImageView) findViewById(R.id.mainListRefresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RefreshData();
            }
        });
        
		// 获取广告条实例
        adsMogoLayout = (AdsMogoLayout) findViewById(R.id.adsMogoView);
        
		// 设置当前类为广告条接口回调（可选）
        adsMogoLayout.setAdsMogoListener(this);
       
    }
    
    // 刷新App数据
    private void RefreshData() {
        // 联网状态判断
        U8NetWorkAvailable network = new U8NetWorkAvailable(this);
        // The flag read on the next line is only meaningful after this check has run, so the two
        // calls must stay in this order.
        network.demonNetworkAvailable();
        
        if (network.getGoOnFlag()) {
            // 异步访问网络
            String listUriApi = getUriApi + "/" + U8Constants.SERVER_URLAPI_LIST + "?t=1";
            
            // 调用异步显示
            U8MainASyncTask asyncTask = new U8MainASyncTask(this, frameLayout);
            asyncTask.execute(listUriApi);
        
        }
        
    }
    
    // 构造首屏数据列表点击
    private void showListView() {
        // Any failure while building the list is only printed, so the screen stays up without an
        // adapter or click handling.
        try {
            //生成列表对象
            ListView list = (ListView) findViewById(R.id.ListViewLogoTitles);
            listItemAdapter = new U8MainAdapter(this, listItem, list, imageCache);
            list.setAdapter(listItemAdapter);
        
            // 列表项点击
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	
                	// Leaving the screen through an item resets the double-back exit, so returning
                	// needs two fresh back presses.
                	trueExit = false;
                	
                    // Each row is a map whose LayoutID, ItemTitle and ContentID values are cast to
                    // String. A non-String value throws ClassCastException, which is caught below
                    // and only printed.
                    HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                    
                    try {
                        Intent it = new Intent();
                        it.setClass(MainActivity.this, ListActivity.class);
                        
                        Bundle bl = new Bundle();
                        bl.putString("LayoutID", (String) item.get("LayoutID"));
                        bl.putString("ItemTitle", (String) item.get("ItemTitle"));
                        bl.putString("ContentID", (String) item.get("ContentID"));
                        it.putExtras(bl);
                        
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public void showAD() {
		
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // 构造首屏菜单
        CreateMenu(menu);
        
        return (super.onCreateOptionsMenu(menu));  
	}
	
    // 构造首屏菜单
    private void CreateMenu(Menu menu){
        // The item IDs 0 to 4 are the values switched on in onOptionsItemSelected, so the two must
        // change together. The fourth argument sets the display order 1 to 5.
        menu.add(Menu.NONE, 0, 1, R.string.str_refresh).setIcon(R.drawable.refresh);
        menu.add(Menu.NONE, 1, 2, R.string.str_favorites_list).setIcon(R.drawable.favorites2);
        menu.add(Menu.NONE, 2, 3, R.string.app_about).setIcon(R.drawable.about);
        menu.add(Menu.NONE, 3, 4, R.string.str_reversion).setIcon(R.drawable.reversion);
        menu.add(Menu.NONE, 4, 5, R.string.str_exit).setIcon(R.drawable.exit);
        
    }
    
    // 主菜单选择动作
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; the switch below decides the handling.
        super.onOptionsItemSelected(item);
        
        switch (item.getItemId()) {
        case 0:
            RefreshData();
            break;
        case 1:
            // 收藏Items动作
            Intent it = new Intent();
            it.setClass(MainActivity.this, FavorActivity.class);
            startActivity(it);
            break;
        case 2:
            openOptionsDialog();
            break;
        case 3:
            // 版本检测
            reversion(true);
            break;
        case 4:
            openOptionsDialogExit();
            break;
        default:
            break;
        }
        
        // Returns true for every ID, including ones that fall through to default.
        return true;
    }
    
    // 版本检测
    private void reversion(boolean flag) {
        // 1.检查网络连接
        U8NetWorkAvailable network = new U8NetWorkAvailable(this);
        network.demonNetworkAvailable();
        if (network.getGoOnFlag()) {
            // 检测版本状态
            U8ReVersion u8version = new U8ReVersion(this, frameLayout, flag);
            u8version.execute();
        }
        
    }
    
    // 关于应用
    private void openOptionsDialog() {    
        // 创建关于对话框
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_about)
                .setMessage(R.string.app_about_msg)
                .setIcon(R.drawable.about_alert)
                .show();
        
    }

    // 退出应用
    private void openOptionsDialogExit() {
        // 创建退出对话框
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_exit)
                .setMessage(R.string.str_exit_confirm)
                .setIcon(R.drawable.exit_alert)
                .setNegativeButton(R.string.str_no,
                        new DialogInterface.OnClickListener() {
                            // Has no body because the builder's buttons dismiss the dialog
                            // themselves; "no" just closes it.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton(R.string.str_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a confirmed exit finishes the activity.
                                finish();
                            }
                        }).show();
        
    }
    
    // 返回键按两次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Trace: the first back press sets trueExit, shows the toast and returns false without
    	// finishing. The second press, with no item tap in between, finishes and passes the key on
    	// to super.
    	if (keyCode == KeyEvent.KEYCODE_BACK && trueExit){
   			this.finish();
   			return  super.onKeyDown(keyCode, event);
    	}else if (keyCode == KeyEvent.KEYCODE_BACK && !trueExit){
    		trueExit = true;
    		Toast.makeText(this, getString(R.string.joke_exit_toast_info), Toast.LENGTH_SHORT).show();
    	}
   	
   		// Keys other than back also end here and return false without reaching super.
   		return false;
   	
    }

	@Override
	protected void onDestroy() {
		// The field is assigned late in onCreate, so it is null-checked before the banner's thread
		// is cleared ahead of the superclass teardown.
		if(adsMogoLayout!=null){
			adsMogoLayout.clearThread();
		}
		
		super.onDestroy();
	}

	@Override
	public void onClickAd(String arg0) {
		
	}

	@Override
	public void onCloseAd() {
		
	}

	@Override
	public void onCloseMogoDialog() {
		
	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum arg0) {
		// Returning null supplies no custom-event adapter class for any platform value.
		return null;
	}

	@Override
	public void onFailedReceiveAd() {
		
	}

	@Override
	public void onReceiveAd(ViewGroup arg0, String arg1) {
		
	}

	@Override
	public void onRequestAd(String arg0) {
		
	}

	@Override
	public void onRealClickAd() {
		
	}

	 
}
