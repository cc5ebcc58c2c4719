/*
 * Lists the favourites kept in the local database through U8SQLiteHelper, and removes one after a
 * confirm dialog. showListView rebuilds the whole adapter from a fresh query, so it runs once at
 * creation and again after every delete. Each row is a HashMap from queryData, keyed by column
 * name, and the click handler reads the row's ID from that same map.
 */
package com.melsatix.joke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melsatix.joke.common.U8SQLiteHelper;

import java.util.HashMap;

/**
 * 收藏列表: the saved jokes, newest first; a tapped one can be deleted.
 */
public class FavorActivity extends Activity {

    /**
     * One helper serves the whole screen, and its methods also take the helper itself as their
     * first argument.
     */
    private U8SQLiteHelper myHelper;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flist);

        myHelper = new U8SQLiteHelper(this);
        list = (ListView) findViewById(R.id.Flist_ListView01);
        showListView();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the map that queryData produced for the row, so it carries the ID key
                // that the delete needs.
                final HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

                new AlertDialog.Builder(FavorActivity.this)
                        .setTitle(R.string.str_choose)
                        .setPositiveButton(R.string.str_delete,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The stored ID is read back as text and parsed, so a
                                        // non-numeric ID would throw NumberFormatException here.
                                        myHelper.deleteData(myHelper, Integer.parseInt(item.get("ID").toString()));
                                        Toast.makeText(FavorActivity.this, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show();
                                        // The list is re-queried rather than edited in the
                                        // adapter, so it always mirrors the table.
                                        showListView();
                                    }
                                })
                        .setNegativeButton(R.string.str_back,
                                new DialogInterface.OnClickListener() {
                                    // The back button only dismisses the dialog.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
            }
        });

        findViewById(R.id.flistBackButtontoMain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showListView() {
        // The three keys feed, in order, the three TextViews of flist_items. Row order and the
        // text under each key, such as the bracketed category on Title, come from queryData.
        list.setAdapter(new SimpleAdapter(this, myHelper.queryData(myHelper), R.layout.flist_items,
                new String[] { "Title", "Content", "OpTime" },
                new int[] { R.id.FlistItemTitle, R.id.FlistItemText, R.id.FlistItemOpTime }));
    }

}
