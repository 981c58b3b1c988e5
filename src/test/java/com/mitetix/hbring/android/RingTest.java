/*
 * Drives the app's ring features end to end under Robolectric. Each test signs users up against
 * the backend and opens MainActivity, the Bluetooth screen or the after-login setup. A Ring object
 * then answers discovery, connects, reports battery, presses its button or measures a pulse.
 * Checks read the views, Config, the backend's request log and push outboxes, the values written
 * to the ring, and the app's log file. The helpers build on each other: launch signs in and opens
 * the launcher, connected adds a saved MAC and waits for a live link, and bluetoothScreen opens
 * the scan screen from the ring tab. Waits use waitFor polling, idleFor to advance the main
 * looper's clock for the app's periodic poll, and waitSeconds where real seconds must pass.
 */
package com.mitetix.hbring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mitetix.hbring.android.model.ApiBeat;
import com.mitetix.hbring.android.model.ModelFacade;
import com.mitetix.hbring.android.model.MyRetrofit;
import com.mitetix.hbring.android.model.messaging.MyFirebaseMessagingService;
import com.mitetix.hbring.android.service.BluetoothService;
import com.mitetix.hbring.android.view.activity.AfterLoginActivity;
import com.mitetix.hbring.android.view.activity.BluetoothActivity;
import com.mitetix.hbring.android.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import ring.Ring;

/** The ring, run through the screens and FacadeImpl with the ring stand-in. */
public class RingTest extends AppTestBase {

    /**
     * The address discovery reports; tests expect the app to save exactly this value in Config
     * once it connects.
     */
    private static final String MAC = "C4:7F:51:0A:12:34";
    /**
     * Phone numbers given at sign-up; the backend's outboxes are fetched by these same strings, so
     * they also identify whose pushes a test reads.
     */
    private static final String ME = "+420601111111";
    private static final String PARTNER = "+420602222222";

    private Ring ring;
    private ModelFacade model;
    private Config conf;
    /**
     * Set only by launch(true): the partner's sign-in token, used to send a beat as the partner.
     */
    private String partnerToken;

    @Before
    public void ringNearby() {
        // Created fresh for each test with battery 65, which the tests expect to show as the
        // two-thirds icon.
        ring = new Ring(MAC, "HBRing0042U", 65);
        // The app's own model and Config from DI, so tests act on and inspect the same state the
        // screens use.
        model = DI.i().getModel();
        conf = DI.i().getConf();
    }

    /** Signs in (paired with a partner or not) and opens the launcher on the ring tab. */
    private ActivityController<MainActivity> launch(boolean paired) throws IOException {
        String token = signUp(ME, "Anna");
        // Pairing leaves pushes in both outboxes; taking them here means later outbox checks see
        // only what the test triggers, as ringButtonAsksThePartnersBeat expects exactly one
        // message.
        if (paired) {
            partnerToken = signUp(PARTNER, "Ben");
            pair(token, ME, partnerToken, PARTNER);
            backend.takeOutbox(PARTNER);
            backend.takeOutbox(ME);
        }
        // With a pairing code and the after-login flag set, the launcher stays on the ring tab
        // instead of opening sign-in or the setup screens.
        conf.setPairingCode(token);
        conf.setWasAfterLoginShown(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The ring tab with the ring connected as the app reconnects a saved ring. The battery read
     * the app queues after its three notification set-ups tells that it listens to the ring.
     */
    private MainActivity connected(boolean paired) throws IOException {
        MainActivity main = launch(paired).get();
        // Saving the MAC before getMacAndTryConnect lets the app connect to it as a saved ring,
        // with no scan.
        conf.setMacAddress(MAC);
        model.getMacAndTryConnect();
        waitFor(() -> ring.listening() && model.getBatteryState() == 65 && text(main, R.id.tv_status).equals("Connected"));
        return main;
    }

    /** From the ring tab to the Bluetooth screen, location permission already given. */
    private BluetoothActivity bluetoothScreen(MainActivity main) {
        // Granted up front so the discover button scans at once instead of asking for location, a
        // request the first test goes through by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(main, R.id.ll_status);
        // The click only records the started intent; the screen is built from it here.
        return Robolectric.buildActivity(BluetoothActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Empty when the view is absent, so a wait on a snackbar that has not appeared yet keeps
        // polling instead of failing.
        return view == null ? "" : view.getText().toString();
    }

    private static void waitForSnackbar(Activity activity, int message) {
        waitFor(() -> text(activity, android.support.design.R.id.snackbar_text).equals(activity.getString(message)));
    }

    private static int batteryIcon(Activity main) {
        ImageView icon = main.findViewById(R.id.iv_battery);
        // -1 for a hidden icon, otherwise the drawable's resource id, which tests compare with the
        // R.drawable battery levels.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : -1;
    }

    private long beatRequests() {
        // The trailing space keeps POST /beat/response/ lines out, so only beat requests are
        // counted, whatever their status.
        return backend.log().stream().filter(line -> line.startsWith("POST /beat/ ")).count();
    }

    private static long logLines(String text) {
        try {
            // Counts lines of the app's log file in external storage that end with the text, such
            // as one Bluetooth state.
            return Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "hbring_log.txt").toPath())
                    .stream().filter(line -> line.endsWith(text)).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock ahead, running delayed work such as the app's periodic
        // poll without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void waitSeconds(long seconds) {
        // Whole seconds: starting at 100.0 s with seconds 5, end is 105 and the wait lasts until
        // 106.0 s, so the real wait is between seconds and seconds + 1.
        long end = System.currentTimeMillis() / 1000 + seconds;
        waitFor(() -> System.currentTimeMillis() / 1000 > end);
    }

    private static void doubleTap(Activity main) {
        click(main, R.id.picture);
        click(main, R.id.picture);
    }

    private static void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs what the button's handler posts to the main thread before the test reads Config or
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bluetoothScreenFindsBondsAndSavesTheRing() throws IOException {
        ActivityController<MainActivity> launcher = launch(false);
        MainActivity main = launcher.get();
        assertEquals("Not connected", text(main, R.id.tv_status));
        click(main, R.id.ll_status);
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The launcher goes into the background as it would behind the Bluetooth screen;
        // restarting it below is expected to bring up the saved ring's link.
        launcher.pause().stop();

        click(screen, R.id.btn_discover);
        // Discover first asks for coarse location; the test grants it and reports the result as
        // the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The visible progress bar shows that the scan started once permission came back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pb_connecting).getVisibility());

        // The ring answers the running scan; the screen is expected to connect, save the MAC and
        // close.
        assertTrue(ring.answerDiscovery());
        waitFor(screen::isFinishing);
        assertEquals(MAC, conf.getMacAddress());

        launcher.restart().resume();
        // Battery 65 maps to the two-thirds icon once the resumed launcher has reconnected.
        waitFor(() -> batteryIcon(main) == R.drawable.battery_two_thirds);
        assertEquals("Connected", text(main, R.id.tv_status));
    }

    @Test
    public void scanTellsOfAMissingAdapterAndOfBluetoothOff() throws IOException {
        BluetoothActivity screen = bluetoothScreen(launch(false).get());
        // Reported as unsupported, Bluetooth must stop the scan at a not-available snackbar;
        // supported but switched off, at the enable prompt, with no progress bar and no discovery
        // left running.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        click(screen, R.id.btn_discover);
        waitForSnackbar(screen, R.string.bluetooth_not_available);

        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(screen, R.id.btn_discover);
        waitForSnackbar(screen, R.string.enable_bluetooth_and_try_again);
        assertEquals(View.GONE, screen.findViewById(R.id.pb_connecting).getVisibility());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    /** The after-login setup that the launcher opens, at its Bluetooth step. */
    private AfterLoginActivity afterLoginBluetoothStep() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        conf.setPairingCode(signUp(ME, "Anna"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AfterLoginActivity setup = Robolectric.buildActivity(AfterLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) setup.findViewById(R.id.et_name)).setText("Anna");
        click(setup, R.id.layout_forward);
        assertEquals("Done", text(setup, R.id.tv_toolbar_right));
        return setup;
    }

    @Test
    public void afterLoginBluetoothStepClosesOnDone() throws IOException {
        AfterLoginActivity setup = afterLoginBluetoothStep();
        click(setup, R.id.layout_forward);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void afterLoginBluetoothStepClosesWhenTheRingConnects() throws IOException {
        AfterLoginActivity setup = afterLoginBluetoothStep();
        click(setup, R.id.btn_discover);
        assertTrue(ring.answerDiscovery());
        waitFor(setup::isFinishing);
        assertEquals(MAC, conf.getMacAddress());
    }

    @Test
    public void aRingOutOfReachGivesCantConnect() throws IOException {
        // The ring can still be found by a scan but cannot be connected to.
        ring.inReach = false;
        BluetoothActivity screen = bluetoothScreen(launch(false).get());
        click(screen, R.id.btn_discover);
        assertTrue(ring.answerDiscovery());
        waitForSnackbar(screen, R.string.cant_connect);
        assertEquals(View.GONE, screen.findViewById(R.id.pb_connecting).getVisibility());
        assertFalse(screen.isFinishing());
        // A failed connect leaves no MAC saved and keeps the screen open.
        assertEquals(null, conf.getMacAddress());

        // Each retry of a saved ring out of reach changes the link state once, not once per try.
        conf.setMacAddress(MAC);
        // The scan's failure above is the first CANT CONNECT line, so after retries 2 to 4 the log
        // holds 4 lines of each state.
        for (int tries = 2; tries <= 4; tries++) {
            // A copy of the counter, since the lambda below needs an effectively final value.
            long failed = tries;
            model.getMacAndTryConnect();
            waitFor(() -> logLines("Bluetooth state - CANT CONNECT") == failed);
        }
        assertEquals(4, logLines("Bluetooth state - CONNECTING"));
    }

    @Test
    public void disconnectForgetsTheRingAndAScanThatFindsNoneOrBackEndsTheScan() throws IOException {
        // Already connected, the button offers Disconnect; pressing it drops the link and clears
        // the saved MAC to an empty string, not null.
        BluetoothActivity screen = bluetoothScreen(connected(false));
        assertEquals("Disconnect", text(screen, R.id.btn_discover));
        click(screen, R.id.btn_discover);
        waitFor(() -> !ring.connected());
        assertEquals("", conf.getMacAddress());
        assertEquals("Connect", text(screen, R.id.btn_discover));

        click(screen, R.id.btn_discover);
        // A ring with another address answers the scan; the test expects cant_connect and the
        // progress bar gone.
        assertTrue(new Ring("C4:7F:51:0A:77:31", "HBRing7731", 50).answerDiscovery());
        waitForSnackbar(screen, R.string.cant_connect);
        assertEquals(View.GONE, screen.findViewById(R.id.pb_connecting).getVisibility());

        click(screen, R.id.btn_discover);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Back during a running scan cancels discovery and hides progress but keeps the screen
        // open.
        screen.onBackPressed();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(View.GONE, screen.findViewById(R.id.pb_connecting).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pollReconnectsTheSavedRingAndTheTabShowsLinkAndBattery() throws IOException {
        MainActivity main = launch(false).get();
        conf.setMacAddress(MAC);
        // Twenty seconds of looper time let the poll find the saved MAC and reconnect with no call
        // from the test.
        idleFor(20);
        waitFor(() -> text(main, R.id.tv_status).equals("Connected") && batteryIcon(main) == R.drawable.battery_two_thirds);

        // Battery changes reach the icon: 15 shows empty and 95 full.
        ring.setBattery(15);
        waitFor(() -> batteryIcon(main) == R.drawable.battery_empty);
        ring.setBattery(95);
        waitFor(() -> batteryIcon(main) == R.drawable.battery_full);

        // Losing the link resets the status text and hides the battery icon.
        ring.drop();
        waitFor(() -> text(main, R.id.tv_status).equals("Not connected") && batteryIcon(main) == -1);
    }

    @Test
    public void ringButtonAsksThePartnersBeat() throws IOException {
        connected(true);
        ring.pressButton();
        // Paired, so the backend answers 200 and queues exactly one beat_request push for the
        // partner, and nothing is written to the ring.
        waitFor(() -> backend.log().contains("POST /beat/ 200"));
        assertEquals(Collections.singletonList(Collections.singletonMap("action", "beat_request")),
                backend.takeOutbox(PARTNER));
        assertEquals(Collections.emptyList(), ring.written);
    }

    @Test
    public void aFailedBeatRequestWrites18AndTheButtonCountsOnceIn5Seconds() throws IOException {
        // Unpaired, the backend answers the beat request with 400 and the app writes 18 to the
        // ring.
        connected(false);
        ring.pressButton();
        waitFor(() -> ring.written.size() == 1);
        assertTrue(backend.log().contains("POST /beat/ 400"));
        assertEquals(Arrays.asList(18), ring.written);

        // A second press within five real seconds sends nothing; a press after that does, bringing
        // both requests and writes to 2.
        ring.pressButton();
        waitSeconds(5);
        assertEquals(1, beatRequests());
        ring.pressButton();
        waitFor(() -> ring.written.size() == 2);
        assertEquals(2, beatRequests());
    }

    @Test
    public void ringHeartRateIsSentAsTheBeatResponse() throws IOException {
        connected(true);
        // A measured pulse of 72 goes to the backend and reaches the partner as a beat_response
        // push whose beat is the string 72.
        ring.measure(72);
        waitFor(() -> backend.log().contains("POST /beat/response/ 200"));
        Map<String, String> push = backend.takeOutbox(PARTNER).get(0);
        assertEquals("beat_response", push.get("action"));
        assertEquals("72", push.get("beat"));
    }

    @Test
    public void partnersBeatIsShownOnTheRingAndAsLastBeat() throws IOException {
        MainActivity main = connected(true);
        assertEquals("", text(main, R.id.tv_last_beat));
        ApiBeat beat = new ApiBeat();
        beat.beat = 64;
        // The partner sends beat 64; its push to ME is then handed to the messaging service as the
        // push host would deliver it.
        MyRetrofit.getExchangeService().sendBeat(partnerToken, beat).execute();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (Map<String, String> push : backend.takeOutbox(ME)) {
            service.onMessageReceived(new RemoteMessage.Builder(ME).setData(push).build());
        }
        waitFor(() -> ring.written.size() == 1);
        assertEquals(Arrays.asList(64), ring.written);
        // The last-beat label reads as just now once the beat is shown.
        assertEquals(main.getString(R.string.elapsed_time_now), text(main, R.id.tv_last_beat));
    }

    @Test
    public void showBeatKeepsTheRingsBounds() throws IOException {
        connected(false);
        // The test expects 0 to reach the ring as 16 without recording a last beat, so the
        // timestamp stays -1.
        model.showBeat(0);
        waitFor(() -> ring.written.size() == 1);
        assertEquals(-1L, (long) conf.getLastBeatTimestamp());
        // Expected writes: 20 and 38 rise to 40, 241 falls to 240, and 240 and 72 pass unchanged;
        // a shown beat also sets the last-beat time to about now.
        for (int beat : new int[] {20, 38, 241, 240, 72}) {
            model.showBeat(beat);
        }
        waitFor(() -> ring.written.size() == 6);
        assertEquals(Arrays.asList(16, 40, 40, 240, 240, 72), ring.written);
        assertTrue(conf.getLastBeatTimestamp() >= System.currentTimeMillis() / 1000 - 1);
    }

    @Test
    public void doubleTapHighlightsTheRingAtMostOnceIn3Seconds() throws IOException {
        MainActivity main = connected(false);
        // A double tap writes 19 to the ring; another within three real seconds writes nothing,
        // and one after that writes 19 again.
        doubleTap(main);
        waitFor(() -> ring.written.size() == 1);
        assertEquals(Arrays.asList(19), ring.written);

        doubleTap(main);
        waitSeconds(3);
        assertEquals(1, ring.written.size());
        doubleTap(main);
        waitFor(() -> ring.written.size() == 2);
        assertEquals(Arrays.asList(19, 19), ring.written);
    }

    @Test
    public void automaticModeAsksThePartnersBeatWhenDue() throws IOException {
        MainActivity main = connected(true);
        click(main, R.id.ll_automatic_mode);
        // Confirming the dialog turns auto mode on and plans the next request 3 to 7 hours ahead,
        // checked with one second of slack at the top.
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        long now = System.currentTimeMillis() / 1000;
        long plan = conf.getAutoModePlannedTimestamp();
        assertTrue(plan >= now + 3 * 3600 && plan <= now + 7 * 3600 + 1);
        assertTrue(((android.widget.Switch) main.findViewById(R.id.switch_auto_mode)).isChecked());

        // An overdue plan lets the next poll send one beat request and plan again in the same
        // window; a later poll sends nothing more.
        conf.setAutoModePlannedTimestamp(now - 1);
        idleFor(20);
        waitFor(() -> backend.log().contains("POST /beat/ 200"));
        plan = conf.getAutoModePlannedTimestamp();
        assertTrue(plan >= now + 3 * 3600 && plan <= now + 7 * 3600 + 1);
        idleFor(20);
        waitSeconds(1);
        assertEquals(1, beatRequests());

        click(main, R.id.ll_automatic_mode);
        // Declining turns auto mode off and clears the plan to -1.
        tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, conf.getAutoModePlannedTimestamp());
        assertFalse(((android.widget.Switch) main.findViewById(R.id.switch_auto_mode)).isChecked());
    }

    @Test
    public void autoModeKeepsAPlanStillAhead() {
        long ahead = System.currentTimeMillis() / 1000 + 600;
        conf.setAutoModePlannedTimestamp(ahead);
        // A plan still ahead survives turning auto mode on; after off and on again, a new plan at
        // least 3 hours ahead replaces it.
        model.setAutoMode(true);
        assertEquals(ahead, conf.getAutoModePlannedTimestamp());
        model.setAutoMode(false);
        model.setAutoMode(true);
        assertTrue(conf.getAutoModePlannedTimestamp() >= System.currentTimeMillis() / 1000 + 3 * 3600 - 1);
    }

    @Test
    public void pollMovesAnOverduePlanOnWhileDisconnected() {
        conf.setAutoMode(true);
        long overdue = System.currentTimeMillis() / 1000 - 60;
        conf.setAutoModePlannedTimestamp(overdue);
        // With no ring connected the poll moves the plan 1800 s past its old time, from now - 60
        // to now + 1740; that plan is ahead, so the next poll keeps it.
        idleFor(20);
        assertEquals(overdue + 1800, conf.getAutoModePlannedTimestamp());
        idleFor(20);
        assertEquals(overdue + 1800, conf.getAutoModePlannedTimestamp());
    }

    @Test
    public void bootStartsTheServiceWhichReconnectsTheRing() {
        conf.setMacAddress(MAC);
        // The boot broadcast is expected to start BluetoothService; Robolectric only records the
        // start, so the service is created and started from that intent here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
        // With a saved MAC, the started service is expected to connect and listen to the ring.
        waitFor(() -> ring.listening() && model.isConnected());
    }
}
