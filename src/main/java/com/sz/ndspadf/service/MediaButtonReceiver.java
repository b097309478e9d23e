package com.sz.ndspadf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sz.ndspadf.uitls.LLog;

/**
 * Receiver named by MusicPlayerFragment as the target of its MediaSession's session-activity
 * PendingIntent. Media keys themselves reach the app through that MediaSession's callback, which
 * already turns them into playback requests, so this receiver acts on nothing and only logs.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LLog.d("MediaButtonReceiver", String.valueOf(intent.getAction()));
    }
}
