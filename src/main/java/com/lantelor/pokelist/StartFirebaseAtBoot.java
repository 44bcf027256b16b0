/*
 * Starts PokeListService for any broadcast this receiver gets, since the intent's action is never
 * checked.
 */
package com.lantelor.pokelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartFirebaseAtBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, PokeListService.class);
        context.startService(serviceIntent);
    }
}
