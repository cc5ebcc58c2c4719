/*
 * Start screen: it checks connectivity and, when online, fetches the category list in the
 * background through U8MainASyncTask. The task's result then either moves on to MainActivity or
 * leaves this screen open to offer a retry.
 */
package com.melsatix.joke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.melsatix.joke.common.U8Constants;
import com.melsatix.joke.common.U8MainASyncTask;
import com.melsatix.joke.common.U8NetWorkAvailable;

/**
 * 启动页: loads the category list and hands it to MainActivity.
 */
public class EntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);

        // 联网状态判断; offline, the dialog offers the saved jokes or the wireless settings.
        final U8NetWorkAvailable network = new U8NetWorkAvailable(this);
        // This check must run before getGoOnFlag is read, because the flag is read on the very
        // next line.
        network.networkAvailable();

        // While the flag is false, no request is sent from here.
        if (network.getGoOnFlag()) {
            String listUriApi = U8Constants.SERVER_URLAPI_ROOT + "/" + U8Constants.SERVER_URLAPI_LIST + "?t=1";

            // On success the task opens MainActivity and finishes this screen; otherwise it only
            // toasts, and the screen offers to retry.
            U8MainASyncTask asyncTask = new U8MainASyncTask(this, (FrameLayout) findViewById(R.id.frameLayout)) {
                @Override
                protected void onPostExecute(Bundle bl) {
                    super.onPostExecute(bl);
                    // isFinishing() tells the two outcomes apart: a successful load has already
                    // finished this screen in super.onPostExecute, so only a failed one reaches
                    // the retry prompt.
                    if (!isFinishing()) {
                        network.EntryConnectGetContentFail();
                    }
                }
            };
            // The list address is the task's only parameter.
            asyncTask.execute(listUriApi);
        }
    }

}
