/*
 * Joke screen for one category. The LayoutID, ItemTitle and ContentID extras seed its state. Every
 * load and every action starts a fresh background task that gets this activity, the frame layout
 * and the current contentId. The load task writes the new contentId and the favorites map back
 * into the public fields, so each button acts on whichever joke is current when it is pressed.
 * Voting, SMS, email and favourite call ajax so the server counts them; sharing does not.
 */
package com.melsatix.joke.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatix.joke.common.U8AjaxASyncTask;
import com.melsatix.joke.common.U8ListASyncTask;
import com.melsatix.joke.common.U8SQLiteHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 笑话内容页: one joke of a category, with its counters.
 */
public class ListActivity extends Activity {

    // Set by U8ListASyncTask from each loaded joke.
    public String contentId;
    /**
     * This stays null until the first load task has run; the favourite handler adds its own keys
     * to this map and stores it.
     */
    public HashMap<String, Object> favorites;

    private String layoutId;
    private String itemTitle;
    private FrameLayout frameLayoutList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        Bundle bl = getIntent().getExtras();
        // All three extras are read without checks, so the caller must supply them.
        layoutId = bl.getString("LayoutID");
        itemTitle = bl.getString("ItemTitle");
        contentId = bl.getString("ContentID");

        frameLayoutList = (FrameLayout) findViewById(R.id.frameLayoutList);
        // The load is asynchronous, so the views keep their layout values until the task finishes.
        showContent("");

        findViewById(R.id.listBackButtontoMain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 上一条 / 下一条
        findViewById(R.id.ListItemArrowLeft).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At the category's end the task only toasts, leaving contentId and the views
                // unchanged.
                showContent("left");
            }
        });
        findViewById(R.id.ListItemArrowRight).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showContent("right");
            }
        });
        // 顶 / 沉
        findViewById(R.id.ListItemContentDing).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ajax("ding");
            }
        });
        findViewById(R.id.ListItemContentChen).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ajax("chen");
            }
        });
        // 短信 / 邮件 / 分享
        findViewById(R.id.ListItemContentSms).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                it.putExtra("sms_body", jokeText());
                startActivity(it);
                // The send is reported to the server only after the SMS screen has been started.
                ajax("sms");
            }
        });
        findViewById(R.id.ListItemContentEmail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                it.putExtra(Intent.EXTRA_TEXT, jokeText());
                startActivity(it);
                ajax("email");
            }
        });
        findViewById(R.id.listContentShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_TEXT, jokeText());
                // A chooser lets the user pick any app that accepts plain text; no counter is sent
                // for a share.
                startActivity(Intent.createChooser(it, getString(R.string.joke_content_share)));
            }
        });
        // 收藏: a joke saved before is refreshed in place (its id is the key).
        findViewById(R.id.ListItemContentFavor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The category title and a save time are added to the loaded joke's map before it
                // is stored.
                favorites.put("LayoutName", itemTitle);
                // This is local time to the second, with a new formatter made on each click.
                favorites.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                U8SQLiteHelper myHelper = new U8SQLiteHelper(ListActivity.this);
                // insertData returns -1 when the row cannot be inserted. That is taken to mean the
                // joke is already saved, so the same map goes to updateData instead.
                if (myHelper.insertData(myHelper, favorites) == -1) {
                    myHelper.updateData(myHelper, favorites);
                }
                // This is reported even when the row was only updated, so one joke's favourite
                // counter can rise on every press.
                ajax("favor");
                Toast.makeText(ListActivity.this, getString(R.string.str_favorites_add_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The joke itself (""), or the previous ("left") / next ("right") one of the category.
    private void showContent(String type) {
        // Each call makes a new task, because an AsyncTask instance can execute only once.
        new U8ListASyncTask(this, frameLayoutList, layoutId, contentId).execute(type);
    }

    private void ajax(String type) {
        // The vote or counter goes to the joke in contentId at the moment of the press.
        new U8AjaxASyncTask(this, frameLayoutList, contentId).execute(type);
    }

    /**
     * Builds the title, a newline, then the body from the views, so it sends exactly what is on
     * screen.
     */
    private String jokeText() {
        return ((TextView) findViewById(R.id.ListItemTitle)).getText() + "\n"
                + ((TextView) findViewById(R.id.ListItemText)).getText();
    }

    public void showAD() {

    }

}
