package com.mitetix.hbring.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitetix.hbring.android.view.activity.MainActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host, as a phone would: the backend stand-in on the
 * server URL's port, then MyApplication and the launcher MainActivity, following the screens it
 * opens, and prints what the screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(Uri.parse(Config.getServerUrl()).getPort());
        try {
            Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next;
            while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(describe(shown));
        } finally {
            backend.stop();
        }
    }

    /** The activity, its toolbar title and the texts that are visible on it. */
    static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getSimpleName()
                + "\ntitle: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        appendTexts(activity.getWindow().getDecorView(), screen);
        return screen.toString();
    }

    private static void appendTexts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("\ntext: ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
