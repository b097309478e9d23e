/*
 * Starts the app's shared services once per process: it gets the DataManager, keeps static
 * references to the application and its context, initializes the BleManager and registers a
 * lifecycle listener. The listener records the most recently started activity. It counts
 * activities that are started and not yet stopped, and posts an EventBus event when the app moves
 * to the background or returns to the foreground.
 */
package com.sz.ndspadf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sz.blemanager.bluetooth.BleManager;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.DataManager;
import com.sz.ndspadf.uitls.LLog;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns it.
     */
    private static MyApplication instance;

    private DataManager dataManager;
    private static Context context;
    private static Activity currentActivity;
    /**
     * Count of activities started minus those stopped; zero means no activity is visible.
     */
    private int countActivity = 0 ;
    private boolean isBackground = false ;

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager = DataManager.getInstance(this);
        context = instance = this;
        BleManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleCallback());

    }

    /**
     * Returns the object assigned in onCreate; only when called before onCreate does it build a
     * plain new instance.
     */
    public static MyApplication getInstance(){
        synchronized (MyApplication.class){
            if (instance == null){
                instance = new MyApplication();
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }
    public static Activity getCurrentActivity(){
        return currentActivity ;
    }

    class AppLifecycleCallback implements ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Stays set to the last started activity even after it stops.
            currentActivity = activity;

            countActivity++;
            // isBackground starts false, so the first launch posts no foreground event; the event
            // only follows an earlier move to the background.
            if (countActivity == 1 && isBackground){
                LLog.d("应用进入前台 ");
                isBackground = false;
                EventBus.getDefault().post(new MsgEvent(MsgEvent.MsgType.EVENT_APP_FOREGROUND));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            countActivity--;
            // The isBackground check means only one background event is posted until a later
            // foreground change resets the flag.
            if (countActivity <= 0 && !isBackground){
                isBackground = true;
                LLog.d("应用进入后台 ");
                EventBus.getDefault().post(new MsgEvent(MsgEvent.MsgType.EVENT_APP_BACKGROUND));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
