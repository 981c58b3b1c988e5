package com.mitetix.hbring.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mitetix.hbring.android.model.MyRetrofit;
import com.mitetix.hbring.android.model.entity.ApiUserInfo;
import com.mitetix.hbring.android.model.messaging.MyFirebaseMessagingService;
import com.mitetix.hbring.android.view.activity.MainActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app with Robolectric as its host, as a phone would: the backend stand-in on the
 * server URL's port, then MyApplication and the launcher MainActivity, following the screens it
 * opens, and prints what the screen shows; then hands the push messages the stand-in holds for the
 * signed-in user, if any, to MyFirebaseMessagingService and prints the screen again.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Bound to the port of the app's server URL, so the app's calls reach it unchanged.
        BackendServer backend = BackendServer.start(Uri.parse(Config.getServerUrl()).getPort());
        try {
            Activity shown = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
            System.out.println(describe(shown));
            // Plays the push host's part: the messages the stand-in holds for the signed-in user.
            String code = DI.i().getConf().getPairingCode();
            // No pairing code means nobody is signed in: no info lookup and no pushes.
            ApiUserInfo me = TextUtils.isEmpty(code) ? null : MyRetrofit.getExchangeService().getMyInfo(code).execute().body();
            // Outboxes are keyed by phone_hash, and taking one empties it.
            List<Map<String, String>> messages = me == null ? new ArrayList<>() : backend.takeOutbox(me.phone_hash);
            if (!messages.isEmpty()) {
                MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
                for (Map<String, String> data : messages) {
                    // me is not null here, because messages are only non-empty with a user.
                    service.onMessageReceived(new RemoteMessage.Builder(me.phone_hash).setData(data).build());
                }
                // Followed again, since a push can open a new screen.
                System.out.println(describe(follow(shown)));
            }
        } finally {
            backend.stop();
        }
    }

    /** Follows the screens that the shown one opens; returns the last. */
    static Activity follow(Activity shown) throws ClassNotFoundException {
        Intent next;
        // Builds each recorded intent in turn until the latest screen started none.
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Runs pending main-thread work so the last screen shows its loaded state before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** The activity, its toolbar title and the texts that are visible on it and on its dialog. */
    static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getSimpleName()
                + "\ntitle: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        appendTexts(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog, and only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            appendTexts(dialog.getWindow().getDecorView(), screen);
        }
        return screen.toString();
    }

    private static void appendTexts(View view, StringBuilder screen) {
        // A hidden view skips its whole subtree.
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
