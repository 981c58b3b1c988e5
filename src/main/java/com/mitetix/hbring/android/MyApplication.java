package com.mitetix.hbring.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds DI and Firebase at start, keeps a log file on external storage and tells whether one of
 * the app's activities is on screen.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_FILE = "hbring_log.txt";

    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        DI.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppVisible() {
        return startedActivities > 0;
    }

    /**
     * Appends one timestamped line to the log file; failures, such as a missing storage
     * permission, are ignored.
     */
    public void appendLog(String text) {
        File logFile = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
