/*
 * Checks how MyFirebaseMessagingService handles the push data the backend queues for a phone: the
 * outbox, read with takeOutbox, is handed message by message to a service built by Robolectric, as
 * FCM delivery would. Before each test ME and BOB sign up and the app is signed in as ME. Tests
 * with a resumed activity expect a dialog or a snackbar; tests without one expect a notification,
 * whose actions and tap intents they fire by hand. Each test then checks Config, the notification
 * manager and the backend's request log.
 */
package com.mitetix.hbring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mitetix.hbring.android.model.ApiBeat;
import com.mitetix.hbring.android.model.ExchangeService;
import com.mitetix.hbring.android.model.MyRetrofit;
import com.mitetix.hbring.android.model.entity.ApiName;
import com.mitetix.hbring.android.model.entity.ApiPairingSendResponse;
import com.mitetix.hbring.android.model.messaging.MyFirebaseMessagingService;
import com.mitetix.hbring.android.view.activity.AfterLoginActivity;
import com.mitetix.hbring.android.view.activity.AuthActivity;
import com.mitetix.hbring.android.view.activity.MainActivity;
import com.mitetix.hbring.android.view.util.NotificationBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages from the stand-in's outbox, delivered to the real service as FCM would. */
public class PushTest extends AppTestBase {

    private static final String ME = "+420601000001";
    private static final String BOB = "+420601000002";
    /**
     * The tokens signUp returns for ME and BOB, fresh before each test.
     */
    private String me;
    private String bob;

    @Before
    public void signIn() throws IOException {
        me = signUp(ME, "Ann");
        bob = signUp(BOB, "Bob");
        DI.i().getConf().setPairingCode(me);
        DI.i().getConf().setWasAfterLoginShown(true);
    }

    @Test
    public void requestWhileVisibleShowsDialogWhoseAnswersReachBackend() throws IOException {
        // A resumed AfterLoginActivity makes the request arrive while a screen is visible, so a
        // dialog is expected rather than a notification.
        ActivityController<AfterLoginActivity> setup = Robolectric.buildActivity(AfterLoginActivity.class).setup();
        api().pairMe(bob, pairing(ME)).execute();
        deliver(ME);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bob wants to pair with you", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> backend.log().contains("POST /pairing/reject/ 200"));

        // AfterLoginActivity is stopped so the next dialog can only appear on MainActivity;
        // showMain waits out its resume requests, when nothing is pending, so the dialog comes
        // from the push.
        setup.pause().stop();
        showMain();
        api().pairMe(bob, pairing(ME)).execute();
        deliver(ME);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Bob".equals(DI.i().getConf().getPartnersName()));
        assertTrue(backend.log().contains("POST /pairing/accept/ 200"));
    }

    @Test
    public void requestInBackgroundShowsNotificationWithActionsAndTap() throws Exception {
        // No activity exists in this test, so the request must end up as a notification.
        api().pairMe(bob, pairing(ME)).execute();
        deliver(ME);
        Notification notification = onlyNotification("Do you want to pair with Bob?");
        // actions[1] is the reject action; its PendingIntent goes to
        // NotificationBroadcastReceiver.
        assertEquals(NotificationBroadcastReceiver.class.getName(),
                shadowOf(notification.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        notification.actions[1].actionIntent.send();
        waitFor(() -> backend.log().contains("POST /pairing/reject/ 200"));
        // Answering from the notification removes it.
        assertTrue(notifications().isEmpty());

        api().pairMe(bob, pairing(ME)).execute();
        deliver(ME);
        onlyNotification("Do you want to pair with Bob?").actions[0].actionIntent.send();
        waitFor(() -> "Bob".equals(DI.i().getConf().getPartnersName()));
        assertTrue(backend.log().contains("POST /pairing/accept/ 200"));

        api().pairMe(bob, pairing(ME)).execute();
        deliver(ME);
        Intent tap = shadowOf(onlyNotification("Do you want to pair with Bob?").contentIntent).getSavedIntent();
        AlertDialog dialog;
        synchronized (backend) {
            // The stand-in answers nothing meanwhile, so the pending requests the main screen
            // fetches can't be what opens the dialog: only the tap's extras can.
            Robolectric.buildActivity(MainActivity.class, tap).setup();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two accepts in the log: one from the accept action above and one from the dialog opened
        // by the tap.
        waitFor(() -> backend.log().stream().filter("POST /pairing/accept/ 200"::equals).count() == 2);
    }

    @Test
    public void responseWhileVisibleStoresPartnerAndSaysSo() throws IOException {
        // The main screen comes first so snackbars have an activity to show on.
        Activity main = showMain();
        answer(false);
        deliver(ME);
        assertEquals("Bob rejected the pairing", snackbar(main));
        assertFalse(DI.i().getConf().isPairedWithPartner());

        answer(true);
        deliver(ME);
        // The partner's phone is stored straight from the message, while the name arrives only
        // after a fetch, hence the wait.
        assertEquals(BOB, DI.i().getConf().getPartnersHash());
        assertEquals("Bob accepted the pairing", snackbar(main));
        waitFor(() -> "Bob".equals(DI.i().getConf().getPartnersName()));
    }

    @Test
    public void responseInBackgroundShowsNotificationWhoseTapOpensMain() throws IOException {
        answer(false);
        deliver(ME);
        onlyNotification("Bob rejected the pairing");
        // Cleared so onlyNotification sees only the notification from the next answer.
        DI.i().getModel().clearNotifications();

        answer(true);
        deliver(ME);
        Notification notification = onlyNotification("Bob accepted the pairing");
        assertEquals("HB Ring - Pairing", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // Tapping opens MainActivity, which must end with BOB's phone and name in Config.
        waitFor(() -> BOB.equals(DI.i().getConf().getPartnersHash()) && "Bob".equals(DI.i().getConf().getPartnersName()));
    }

    @Test
    public void partnerUpdateFetchesPartnerInfoAgain() throws IOException {
        answer(true);
        // answer leaves an accept message in ME's outbox; taking it drops it, so deliver sends
        // only what BOB's rename queues.
        backend.takeOutbox(ME);
        ApiName name = new ApiName();
        name.name = "Robert";
        api().sendName(bob, name).execute();
        deliver(ME);
        waitFor(() -> "Robert".equals(DI.i().getConf().getPartnersName()));
    }

    @Test
    public void pairingDeleteClearsPartner() throws IOException {
        answer(true);
        backend.takeOutbox(ME);
        // The dropped accept message was never delivered, so the partner is put into Config by
        // hand.
        DI.i().getConf().setPartnersHash(BOB);
        DI.i().getConf().setPartnersName("Bob");
        api().unpair(bob).execute();
        deliver(ME);
        assertFalse(DI.i().getConf().isPairedWithPartner());
        // Clearing the partner leaves the name empty, not null.
        assertEquals("", DI.i().getConf().getPartnersName());
    }

    @Test
    public void deviceDeactivatedLogsOutToSignIn() throws IOException {
        Activity main = showMain();
        // A second sign-up with ME's number is what queues the deactivation message for this
        // device.
        signUp(ME, "Ann");
        deliver(ME);
        // A null pairing code means the app signed out.
        assertNull(DI.i().getConf().getPairingCode());
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void beatResponseReachesModelAfterBeatRequest() throws IOException {
        answer(true);
        backend.takeOutbox(ME);
        ApiBeat beat = new ApiBeat();
        beat.beat = 72;
        api().getBeat(bob).execute();
        api().sendBeat(bob, beat).execute();
        deliver(ME);
        // The timestamp is in seconds; allowing 60 seconds before now accepts any beat handled
        // during the test.
        assertTrue(DI.i().getConf().getLastBeatTimestamp() >= System.currentTimeMillis() / 1000 - 60);
    }

    @Test
    public void unknownActionChangesNothing() {
        DI.i().getConf().setPartnersHash(BOB);
        // A copy of all preferences, taken before the message, to compare with afterwards.
        Map<String, ?> before = new HashMap<>(PreferenceManager.getDefaultSharedPreferences(DI.i().getApp()).getAll());
        int calls = backend.log().size();
        Map<String, String> data = new HashMap<>();
        data.put("action", "pairing_unknown");
        data.put("phone_hash", BOB);
        data.put("status", "accepted");
        // The message is built by hand with an action name the service is not expected to know,
        // and delivered without going through the outbox.
        service().onMessageReceived(new RemoteMessage.Builder(ME).setData(data).build());
        // Idling runs anything the service posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, PreferenceManager.getDefaultSharedPreferences(DI.i().getApp()).getAll());
        assertTrue(notifications().isEmpty());
        assertEquals(calls, backend.log().size());
    }

    private static ExchangeService api() {
        return MyRetrofit.getExchangeService();
    }

    /** I ask Bob to pair (through the API, as the pairing screen does); Bob answers. */
    private void answer(boolean accept) throws IOException {
        api().pairMe(me, pairing(BOB)).execute();
        // What BOB would receive; the last entry carries the confirmation hash for this request,
        // since earlier entries may belong to previous requests.
        List<Map<String, String>> box = backend.takeOutbox(BOB);
        ApiPairingSendResponse response = new ApiPairingSendResponse();
        response.phone_hash = ME;
        response.confirmation_hash = box.get(box.size() - 1).get("confirmation_hash");
        (accept ? api().acceptPairing(bob, response) : api().rejectPairing(bob, response)).execute();
    }

    private static MyFirebaseMessagingService service() {
        // Each call creates and starts a new service instance.
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Plays the delivering host: the stand-in's messages for the phone, to the service. */
    private void deliver(String phone) {
        MyFirebaseMessagingService service = service();
        // The outbox is taken, so each queued message is delivered once.
        for (Map<String, String> data : backend.takeOutbox(phone)) {
            service.onMessageReceived(new RemoteMessage.Builder(phone).setData(data).build());
        }
        // Runs what the service posted to the main thread, so dialogs, snackbars and notifications
        // exist when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen, once the requests it makes on resume are answered. */
    private Activity showMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's resume requests: pending requests, and partner info, which answers 400
        // while ME is unpaired.
        waitFor(() -> backend.log().contains("GET /pairing/pending-requests/ 200") && backend.log().contains("GET /user/paired/ 400"));
        return main;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) DI.i().getApp().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification onlyNotification(String text) {
        // Exactly one notification, so a stale one from an earlier step fails the test.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }
}
