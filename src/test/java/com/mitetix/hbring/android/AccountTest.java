package com.mitetix.hbring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitetix.hbring.android.model.MyRetrofit;
import com.mitetix.hbring.android.model.messaging.MyFirebaseMessagingService;
import com.mitetix.hbring.android.presenter.view.AuthPhoneViewPresenter;
import com.mitetix.hbring.android.utils.Utils;
import com.mitetix.hbring.android.view.activity.AfterLoginActivity;
import com.mitetix.hbring.android.view.activity.AuthActivity;
import com.mitetix.hbring.android.view.activity.BluetoothActivity;
import com.mitetix.hbring.android.view.activity.MainActivity;
import com.mitetix.hbring.android.view.activity.PairingActivity;
import com.mitetix.hbring.android.view.activity.SelectNumberPrefixActivity;
import com.mitetix.hbring.android.view.activity.SettingsActivity;
import com.mitetix.hbring.android.view.fragment.AuthCodeFragment;
import com.mitetix.hbring.android.view.fragment.BluetoothFragment;
import com.mitetix.hbring.android.view.fragment.MainFragment;
import com.mitetix.hbring.android.view.fragment.ProfileFragment;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** Sign-in, prefix, SMS code, after-login profile step, main tabs, dashboard, settings, push token. */
public class AccountTest extends AppTestBase {

    private static final String PHONE = "+12025550143";

    @Test
    public void signInByPhoneValidatesAndSendsNumber() throws Exception {
        AuthActivity auth = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        Button send = (Button) auth.findViewById(R.id.btn_send_phone);
        send.performClick();
        assertEquals("The phone number is invalid", snackbar(auth));
        assertFalse(backend.log().toString().contains("POST /auth/phone/"));

        backend.stop();
        ((EditText) auth.findViewById(R.id.et_phone)).setText("202 555 0143");
        send.performClick();
        assertEquals("Sending…", send.getText().toString());
        waitFor(send::isEnabled);
        assertEquals("Submit", send.getText().toString());

        backend = BackendServer.start(Uri.parse(Config.getServerUrl()).getPort());
        send.performClick();
        waitFor(() -> container(auth) instanceof AuthCodeFragment);
        assertNotNull(backend.lastSmsCode(PHONE));
    }

    @Test
    public void prefixChosenFromSearchedListShowsOnPhoneScreen() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.textview_number_prefix).performClick();
        Intent started = shadowOf(auth).getNextStartedActivity();
        SelectNumberPrefixActivity select = Robolectric.buildActivity(SelectNumberPrefixActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) select.findViewById(R.id.recyclerview);
        assertTrue(list.getAdapter().getItemCount() > 200);

        ((EditText) select.findViewById(R.id.edittext_search)).setText("CZECH");
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(select.isFinishing());
        assertEquals(SelectNumberPrefixActivity.RESULT_CODE, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(new Locale("", "CZ"), result.getSerializableExtra(SelectNumberPrefixActivity.SELECTED_PREFIX_LOCALE));
        shadowOf(auth).receiveResult(started, SelectNumberPrefixActivity.RESULT_CODE, result);
        assertEquals("+420", ((TextView) auth.findViewById(R.id.textview_number_prefix)).getText().toString());
    }

    @Test
    public void smsCodeSignsInAndOpensMainScreen() throws Exception {
        // The sign-in screen, then the code screen, left before their 300 ms keyboard tasks run.
        Robolectric.buildActivity(AuthActivity.class).setup().pause().stop().destroy();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_phone)).setText("202 555 0143");
        auth.findViewById(R.id.btn_send_phone).performClick();
        waitFor(() -> container(auth) instanceof AuthCodeFragment);
        auth.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        auth.findViewById(R.id.btn_send_phone).performClick();
        waitFor(() -> container(auth) instanceof AuthCodeFragment);

        EditText code = (EditText) auth.findViewById(R.id.et_code);
        Button send = (Button) auth.findViewById(R.id.btn_send_code);
        code.setText("wrong");
        send.performClick();
        waitFor(send::isEnabled);
        assertEquals("The code is invalid", snackbar(auth));
        assertNull(DI.i().getConf().getPairingCode());

        code.setText(backend.lastSmsCode(PHONE));
        send.performClick();
        waitFor(() -> backend.log().contains("GET /user/paired/ 400"));
        assertTrue(backend.log().contains("GET /user/me/ 200"));
        assertEquals(PHONE, MyRetrofit.getExchangeService().getMyInfo(DI.i().getConf().getPairingCode()).execute().body().phone_hash);
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void afterLoginProfileStepNeedsNameThenGoesToBluetooth() throws Exception {
        String token = signUp(PHONE, null);
        DI.i().getConf().setPairingCode(token);
        AfterLoginActivity setup = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> backend.log().contains("GET /user/me/ 200"));

        setup.findViewById(R.id.layout_forward).performClick();
        waitFor(() -> snackbar(setup) != null);
        assertEquals("Please enter your name", snackbar(setup));
        assertTrue(container(setup) instanceof ProfileFragment);

        ((EditText) setup.findViewById(R.id.et_name)).setText("Anna");
        setup.findViewById(R.id.layout_forward).performClick();
        waitFor(() -> container(setup) instanceof BluetoothFragment);
        waitFor(() -> backend.log().contains("POST /user/me/ 200"));
        assertEquals("Anna", MyRetrofit.getExchangeService().getMyInfo(token).execute().body().name);
        assertEquals("Done", ((TextView) setup.findViewById(R.id.tv_toolbar_right)).getText().toString());
        assertTrue(DI.i().getConf().wasAfterLoginShown());
    }

    @Test
    public void mainScreenTabsSwitchAndUnpairedPartnerTabStartsPairing() throws Exception {
        MainActivity main = signedInMain(signUp(PHONE, "Anna"));
        assertTrue(tab(main) instanceof MainFragment);

        click(main, R.id.rl_profile_me);
        assertEquals(ProfileFragment.TAG_ME, tab(main).getTag());
        assertEquals("My profile", main.getSupportActionBar().getTitle());
        click(main, R.id.rl_ring);
        assertTrue(tab(main) instanceof MainFragment);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        click(main, R.id.rl_profile_partner);
        assertEquals(ProfileFragment.TAG_PARTNER, tab(main).getTag());
        assertEquals(PairingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringTabWithoutRingShowsStatusLastBeatAboutAndOpensScreens() throws Exception {
        DI.i().getConf().setLastBeatTimestamp(System.currentTimeMillis() / 1000 - 305);
        MainActivity main = signedInMain(signUp(PHONE, "Anna"));

        assertEquals("Not connected", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_battery).getVisibility());
        assertEquals("5 mins", ((TextView) main.findViewById(R.id.tv_last_beat)).getText().toString());

        click(main, R.id.ll_about);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.tv_about_version);
        assertEquals("Version 1.2.2", version.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        click(main, R.id.ll_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.ll_status);
        assertEquals(BluetoothActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsUnpairDisabledWhenNotPairedAndLogOut() throws Exception {
        DI.i().getConf().setPairingCode(signUp(PHONE, "Anna"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.findViewById(R.id.ll_unpair).isEnabled());

        click(settings, R.id.ll_logout);
        assertNull(DI.i().getConf().getPairingCode());
        assertEquals(AuthActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsUnpairAsksThenUnpairsAndDeleteAccountLogsOut() throws Exception {
        String anna = signUp(PHONE, "Anna");
        String bob = signUp("+12025550144", "Bob");
        pair(bob, "+12025550144", anna, PHONE);
        DI.i().getConf().setPairingCode(anna);
        DI.i().getModel().getPartnersInfo();
        waitFor(() -> "Bob".equals(DI.i().getConf().getPartnersName()));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.ll_unpair).isEnabled());
        click(settings, R.id.ll_unpair);
        assertEquals("Unpair from Bob?", message(latestAlert()));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbar(settings) != null);
        assertEquals("You are no longer paired", snackbar(settings));
        assertEquals(400, MyRetrofit.getExchangeService().getPartnersInfo(anna).execute().code());
        assertFalse(DI.i().getConf().isPairedWithPartner());

        click(settings, R.id.ll_delete_account);
        assertEquals("Delete your account?", message(latestAlert()));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DI.i().getConf().getPairingCode() == null);
        assertEquals(403, MyRetrofit.getExchangeService().getMyInfo(anna).execute().code());
        assertEquals(AuthActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newNotificationTokenIsSentOrFlaggedAndResentOnMainScreen() throws Exception {
        DI.i().getConf().setPairingCode(signUp(PHONE, "Anna"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-0");
        waitFor(() -> "push-0".equals(backend.pushIdOf(PHONE)));
        backend.stop();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-1");
        waitFor(() -> DI.i().getConf().getSendNotificationTokenLater());

        backend = BackendServer.start(Uri.parse(Config.getServerUrl()).getPort());
        signedInMain(signUp(PHONE, "Anna"));
        waitFor(() -> !DI.i().getConf().getSendNotificationTokenLater());
        assertEquals("push-1", backend.pushIdOf(PHONE));
    }

    @Test
    public void partnersInfoRefusalsClearPartnerOrLogOut() throws Exception {
        DI.i().getConf().setPairingCode(signUp(PHONE, "Anna"));
        DI.i().getConf().setPartnersHash("+12025550144");
        DI.i().getConf().setPartnersName("Bob");
        DI.i().getModel().getPartnersInfo();
        waitFor(() -> !DI.i().getConf().isPairedWithPartner());
        assertEquals("", DI.i().getConf().getPartnersName());
        assertNotNull(DI.i().getConf().getPairingCode());

        DI.i().getConf().setPairingCode("not-a-token");
        DI.i().getModel().getPartnersInfo();
        waitFor(() -> DI.i().getConf().getPairingCode() == null);
    }

    @Test
    public void phoneNumberValidity() {
        AuthPhoneViewPresenter presenter = new AuthPhoneViewPresenter(message -> { }, 1);
        assertTrue(presenter.isPhoneNumberValid("+420", "601 234-567"));
        assertFalse(presenter.isPhoneNumberValid("+420", ""));
        assertFalse(presenter.isPhoneNumberValid("+420", " - "));
        assertFalse(presenter.isPhoneNumberValid("+420", "1"));
    }

    @Test
    public void lastBeatTextByElapsedTime() {
        long now = 1_000_000_000L;
        assertEquals("", Utils.getTextForLastBeatTimestamp(now, 0));
        assertEquals("Just now", Utils.getTextForLastBeatTimestamp(now, now - 59));
        assertEquals("1 min", Utils.getTextForLastBeatTimestamp(now, now - 60));
        assertEquals("2 mins", Utils.getTextForLastBeatTimestamp(now, now - 120));
        assertEquals("59 mins", Utils.getTextForLastBeatTimestamp(now, now - 3599));
        assertEquals("1 hour", Utils.getTextForLastBeatTimestamp(now, now - 3600));
        assertEquals("23 hours", Utils.getTextForLastBeatTimestamp(now, now - 86399));
        assertEquals("1 day", Utils.getTextForLastBeatTimestamp(now, now - 86400));
        assertEquals("30 days", Utils.getTextForLastBeatTimestamp(now, now - 2678399));
        // 2000-01-01 12:00 UTC, a month and a second earlier: the date in any time zone
        assertEquals("01 Jan 2000", Utils.getTextForLastBeatTimestamp(946728000L + 2678401, 946728000L));
    }

    private MainActivity signedInMain(String token) {
        DI.i().getConf().setPairingCode(token);
        DI.i().getConf().setWasAfterLoginShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> backend.log().contains("GET /user/paired/ 400"));
        return main;
    }

    /** Starts the activity the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Object container(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static android.support.v4.app.Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
