/*
 * Logs the "referrer" extra of each received broadcast under Main's tag, and prints "null" when
 * the extra is absent.
 */
package com.alvinor.installref;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.i(Main.TAG, String.valueOf(intent.getStringExtra("referrer")));
        }
    }
}
