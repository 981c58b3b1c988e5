package com.mitetix.hbring.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.mitetix.hbring.android.model.MyRetrofit;
import com.mitetix.hbring.android.model.entity.ApiCode;
import com.mitetix.hbring.android.model.entity.ApiName;
import com.mitetix.hbring.android.model.entity.ApiPairing;
import com.mitetix.hbring.android.model.entity.ApiPairingSendResponse;
import com.mitetix.hbring.android.model.entity.ApiPhone;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the app with the backend stand-in on the server URL's port, and resets the process-wide
 * state (DI, FirebaseApp) that outlives each test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Started before each test and stopped after it; signUp reads SMS codes from it.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        // The port comes from the configured server URL, so the app's own Retrofit client reaches
        // this server without other setup.
        backend = BackendServer.start(Uri.parse(Config.getServerUrl()).getPort());
    }

    @After
    public void resetApp() throws Exception {
        // Runs what the test left posted, such as ButterKnife re-enabling clicks after a tap.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        // DI keeps its singleton in the private static field "instance". Clearing it makes the
        // next test's DI.i() build a new one for that test's Application instead of reusing this
        // one.
        Field instance = DI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FirebaseApp instances are static as well, so the next test would otherwise find this
        // test's app already initialized.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Runs the main looper until the condition holds: the backend's answers come on OkHttp's
     * threads and are posted to it.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds in nanoseconds: 10 × 1,000,000,000.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs what OkHttp's threads have posted so far, and the sleep gives those
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted along with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, and the frame after it (ButterKnife takes no other tap until then). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar shown on the activity, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static ApiPairing pairing(String phone) {
        ApiPairing pairing = new ApiPairing();
        pairing.phone_hash = phone;
        return pairing;
    }

    /** Pairs two users through the backend's API, as their phones would: one asks, the other accepts. */
    protected static void pair(String askingToken, String askingPhone, String acceptingToken, String acceptingPhone) throws IOException {
        MyRetrofit.getExchangeService().pairMe(askingToken, pairing(acceptingPhone)).execute();
        ApiPairingSendResponse accept = new ApiPairingSendResponse();
        accept.phone_hash = askingPhone;
        // Takes the first pending request, so the accepting user must have no older request
        // waiting. An empty list fails here.
        accept.confirmation_hash = MyRetrofit.getExchangeService().getPendingRequests(acceptingToken).execute().body().get(0).confirmation_hash;
        MyRetrofit.getExchangeService().acceptPairing(acceptingToken, accept).execute();
    }

    /** Signs a user in through the backend's API, as another phone would; returns its token. */
    protected String signUp(String phone, String name) throws IOException {
        ApiPhone apiPhone = new ApiPhone();
        apiPhone.phone_hash = phone;
        MyRetrofit.getExchangeService().sendPhone(apiPhone).execute();
        ApiCode code = new ApiCode();
        code.phone_hash = phone;
        // The code is read from the server's record rather than from an SMS, so sendPhone must
        // come first.
        code.sms_key = backend.lastSmsCode(phone);
        // body() is null for an unsuccessful response, so a failed sign-in stops here with a
        // NullPointerException.
        String token = MyRetrofit.getExchangeService().sendCode(code).execute().body().token;
        ApiName apiName = new ApiName();
        apiName.name = name;
        MyRetrofit.getExchangeService().sendName(token, apiName).execute();
        return token;
    }
}
