package com.sz.ndspadf.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.LLog;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Bound service that plays the phone's music files with one MediaPlayer. While a song plays it
 * posts event 1021 every 500 ms with duration, currentPosition (both in seconds) and state
 * (1 playing, 0 paused); a pause posts one more 1021 with state 0. The end of a song posts 1030.
 * After a pause or resume the state is posted through the main looper, not at once: the page that
 * asked flips its own play flag after its request returns, and a 1021 delivered inside the request
 * would be flipped back.
 */
public class MusicService extends Service {

    private static final long PROGRESS_INTERVAL = 500;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Path of the song in the player, null until the first play.
     */
    private String currentPath;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            postState();
            if (mediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer.setOnCompletionListener(mp -> {
            mHandler.removeCallbacks(progressRunnable);
            EventBus.getDefault().post(new MsgEvent(MsgEvent.MsgType.BLE_MUSIC_COMPLETE));
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicControl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
    }

    private void postState() {
        JSONObject data = new JSONObject();
        data.put("duration", mediaPlayer.getDuration() / 1000);
        data.put("currentPosition", mediaPlayer.getCurrentPosition() / 1000);
        data.put("state", mediaPlayer.isPlaying() ? 1 : 0);
        EventBus.getDefault().post(new MsgEvent(MsgEvent.MsgType.BLE_MUSIC_STATE, data));
    }

    /**
     * The binder MainActivity gets in onServiceConnected.
     */
    public class MusicControl extends Binder {

        /**
         * Plays the file at path from its start, replacing the current song. A file that cannot be
         * opened is only logged.
         */
        public void play(String path) {
            mHandler.removeCallbacks(progressRunnable);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            } catch (IOException e) {
                LLog.e("MusicService", "play " + path + ": " + e.getMessage());
                currentPath = null;
                return;
            }
            currentPath = path;
            mediaPlayer.start();
            progressRunnable.run();
        }

        /**
         * Does nothing unless a song is playing.
         */
        public void pausePlay() {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mHandler.removeCallbacks(progressRunnable);
                mHandler.post(MusicService.this::postState);
            }
        }

        /**
         * Resumes the paused song; does nothing before the first play or while playing.
         */
        public void continuePlay() {
            if (currentPath != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                mHandler.post(progressRunnable);
            }
        }
    }
}
