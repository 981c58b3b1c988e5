/*
 * Exercises profile editing and pairing end to end: each test signs ME up through the backend's
 * API with signIn, launches an activity under Robolectric, drives its views, then checks the
 * Config stored on the device and what the backend returns or logs. Other users are created with
 * signUp and act through ExchangeService directly, as their own phones would. Server answers
 * arrive on OkHttp threads, so every check that depends on them goes through waitFor, which idles
 * the main looper until the condition holds. Two tests stop the backend or fake a failed run
 * through Config's resend flags, and check that the flags are set or that MainActivity sends what
 * they mark when it resumes.
 */
package com.mitetix.hbring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mitetix.hbring.android.model.ExchangeService;
import com.mitetix.hbring.android.model.MyRetrofit;
import com.mitetix.hbring.android.model.entity.ApiPairing;
import com.mitetix.hbring.android.model.entity.ApiPairingSendResponse;
import com.mitetix.hbring.android.model.entity.ApiPendingRequests;
import com.mitetix.hbring.android.model.entity.ApiPhoto;
import com.mitetix.hbring.android.model.entity.ApiUserInfo;
import com.mitetix.hbring.android.view.activity.MainActivity;
import com.mitetix.hbring.android.view.activity.PairingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Own and partner profile, sending and answering pairing requests, with the app in the foreground. */
public class ProfilePairingTest extends AppTestBase {

    /**
     * Phone numbers go to the backend unchanged as phone_hash values and the backend matches users
     * on them, so each test user needs a different one.
     */
    private static final String ME = "+420601234567";
    private static final String BEN = "+16502530000";
    private static final String CID = "+420602345678";

    /**
     * JUnit builds a new instance for each test, so these are read again for each test;
     * AppTestBase clears DI's instance after each one.
     */
    private final ExchangeService api = MyRetrofit.getExchangeService();
    private final Config conf = DI.i().getConf();
    /**
     * ME's token, set by signIn; null in tests until it runs.
     */
    private String token;
    /**
     * The activity from the latest launch; view, click and snackbar all read from it.
     */
    private Activity screen;

    /** Signs in as ME through the stand-in; the main screen then opens on the ring tab. */
    private void signIn() throws Exception {
        // The token from signUp is stored as the pairing code to mark the app as signed in as ME,
        // and the second flag skips the after-login step.
        token = signUp(ME, "Anna");
        conf.setPairingCode(token);
        conf.setWasAfterLoginShown(true);
    }

    private <A extends Activity> ActivityController<A> launch(Class<A> type) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // what it requests on resume is already sent when this returns.
        ActivityController<A> controller = Robolectric.buildActivity(type).setup();
        screen = controller.get();
        return controller;
    }

    /**
     * The cast is unchecked: the type the caller assigns to picks T, so a wrong view type fails
     * with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) screen.findViewById(id);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A blank ARGB_8888 bitmap encoded as PNG; the quality of 100 has no effect because PNG is
     * lossless.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The user with this token asks the user with this phone to pair, as the other phone would. */
    private void requestPairing(String fromToken, String toPhone) throws Exception {
        ApiPairing pairing = new ApiPairing();
        pairing.phone_hash = toPhone;
        // Checking isSuccessful here makes a rejected request fail the test at once rather than at
        // a later, less clear assertion.
        assertTrue(api.pairMe(fromToken, pairing).execute().isSuccessful());
    }

    /**
     * The reply echoes the pending request's phone_hash and confirmation_hash unchanged, which is
     * what acceptPairing and rejectPairing are given.
     */
    private static ApiPairingSendResponse answer(ApiPendingRequests request) {
        ApiPairingSendResponse answer = new ApiPairingSendResponse();
        answer.phone_hash = request.phone_hash;
        answer.confirmation_hash = request.confirmation_hash;
        return answer;
    }

    /**
     * For a user with no partner the backend answers 400, and Retrofit's body() is then null.
     */
    private ApiUserInfo partnerOf(String gToken) throws Exception {
        return api.getPartnersInfo(gToken).execute().body();
    }

    /** Finds a view of the class with the text in the tree. */
    private static View find(View view, String className, String text) {
        // The class is compared by exact name, so subclasses don't match; the TextView cast is
        // only reached after the name matched, thanks to the short-circuit &&.
        if (view.getClass().getName().equals(className) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first in child order; a view that isn't a ViewGroup fails the loop condition at
        // once, so the first match in that order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), className, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String snackbar() {
        // Unlike AppTestBase.snackbar this does not idle the looper, so callers poll it inside
        // waitFor, which does.
        TextView text = view(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * shown counts every dialog shown in the test, dismissed ones included, so the second
     * request's dialog is awaited with 2; the message check ties it to BEN.
     */
    private AlertDialog dialog(int shown) {
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ben wants to pair with you", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** On the me tab: taps the photo, picks a PNG in the chooser, waits for the crop and taps Done. */
    private void pickAndCropPhoto() throws Exception {
        // The tap starts a chooser for result 200; the test plays the picker by writing an 800x600
        // PNG to the cache dir and returning its file Uri.
        click(R.id.iv_photo);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File file = new File(screen.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(800, 600));
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageView crop = view(R.id.civ_photo);
        // The crop view loads the image asynchronously; waiting for its drawable makes Done act on
        // a loaded image.
        waitFor(() -> crop.getDrawable() != null);
        // Done is an action bar menu item, found by its class name and title rather than by id.
        View done = find(screen.getWindow().getDecorView(), "android.support.v7.view.menu.ActionMenuItemView", "Done");
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownNameIsSentOnDoneAndNeverEmpty() throws Exception {
        signIn();
        launch(MainActivity.class);
        click(R.id.ib_profile_me);
        EditText name = view(R.id.et_name);
        waitFor(() -> "Anna".equals(name.getText().toString()));

        // An empty name is submitted before "Bea", so the count check below shows the empty one
        // was dropped.
        name.performClick();
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        name.setText("Bea");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        waitFor(() -> !conf.getSendNameLater());
        assertEquals("Bea", api.getMyInfo(token).execute().body().name);
        // the empty name was not sent: only sign-up and "Bea" posted to user/me/
        assertEquals(2, backend.log().stream().filter(line -> line.equals("POST /user/me/ 200")).count());
    }

    @Test
    public void ownPhotoIsPickedCroppedTo512AndUploaded() throws Exception {
        signIn();
        launch(MainActivity.class);
        click(R.id.ib_profile_me);
        pickAndCropPhoto();

        waitFor(() -> backend.log().contains("POST /user/me/ 200") && !conf.getSendImageLater());
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.iv_photo)).getDrawable()).getBitmap();
        // An 800x600 pick comes out 512x512 both on screen and in the Base64 Config keeps for
        // upload, so the crop is square and scaled before sending.
        assertEquals(512, shown.getWidth());
        assertEquals(512, shown.getHeight());
        byte[] sent = Base64.decode(conf.getPhotoInBase64(), Base64.DEFAULT);
        assertEquals(512, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        assertNotNull(api.getMyInfo(token).execute().body().picture);
    }

    @Test
    public void partnerTabOpensPairingUntilPairedThenShowsThePartner() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        click(R.id.ib_profile_partner);
        // Without a partner the partner tab starts PairingActivity instead of showing a profile.
        Intent pairing = shadowOf(screen).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), pairing.getComponent().getClassName());

        String ben = signUp(BEN, "Ben");
        // BEN uploads a 64x64 picture so the partner view has a picture to fetch once paired.
        ApiPhoto photo = new ApiPhoto();
        photo.picture = Base64.encodeToString(png(64, 64), Base64.DEFAULT);
        api.sendPhoto(ben, photo).execute();
        // Here ME asks and BEN accepts, the reverse of the pending-request tests below.
        requestPairing(token, BEN);
        ApiPendingRequests request = api.getPendingRequests(ben).execute().body().get(0);
        // Ben accepts on his phone
        api.acceptPairing(ben, answer(request)).execute();

        // The pairing happened on the backend only, so the test closes PairingActivity as
        // cancelled, cycles pause and resume, then waits for Config to report the partner.
        shadowOf(screen).receiveResult(pairing, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        waitFor(conf::isPairedWithPartner);
        click(R.id.ib_profile_partner);
        EditText name = view(R.id.et_name);
        assertEquals("Ben", name.getText().toString());
        ImageView picture = view(R.id.iv_photo);
        // Glide shows the picture that Ben uploaded, fetched from its URL
        waitFor(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        // Any file name under /pictures/ ending in .jpg and answered 200 counts.
        assertTrue(backend.log().stream().anyMatch(line -> line.matches("GET /pictures/\\w+\\.jpg 200")));
        // The earlier started activity was already taken, so null means this second tap, once
        // paired, started no PairingActivity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pairingRequestGoesToAKnownNumberOnly() throws Exception {
        // BEN signs up first so the backend knows that number when ME sends the request.
        String ben = signUp(BEN, "Ben");
        signIn();
        launch(PairingActivity.class);
        EditText phone = view(R.id.et_phone);
        assertEquals("+1", ((TextView) view(R.id.textview_number_prefix)).getText().toString());

        // With the "+1" prefix this differs from BEN's number in the last digit only; the backend
        // answers 404 and the app reports an invalid number.
        phone.setText("650 253 0001");
        click(R.id.btn_send_phone);
        waitFor(() -> "The phone number is invalid".equals(snackbar()));
        assertTrue(backend.log().contains("POST /pairing/ 404"));

        phone.setText("650 253 0000");
        click(R.id.btn_send_phone);
        waitFor(() -> "Pairing request sent".equals(snackbar()));
        // The request pending for BEN carries the asker's phone, ME.
        assertEquals(ME, api.getPendingRequests(ben).execute().body().get(0).phone_hash);
    }

    @Test
    public void pendingRequestIsAskedWhenMainScreenResumes() throws Exception {
        signIn();
        String ben = signUp(BEN, "Ben");
        // The request exists before launch, so MainActivity finds it pending when it resumes, with
        // no push involved.
        requestPairing(ben, ME);
        ActivityController<MainActivity> controller = launch(MainActivity.class);

        dialog(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> backend.log().contains("POST /pairing/reject/ 200"));
        // 400 on partner info means the reject left ME unpaired.
        assertEquals(400, api.getPartnersInfo(token).execute().code());

        requestPairing(ben, ME);
        // A fresh request and a pause/resume make MainActivity ask again; the first dialog is
        // still counted, hence 2.
        controller.pause().resume();
        dialog(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Ben".equals(conf.getPartnersName()));
        // Both sides must see each other as partner for the accept to count.
        assertEquals(BEN, partnerOf(token).phone_hash);
        assertEquals(ME, partnerOf(ben).phone_hash);
    }

    @Test
    public void failedSendsSetTheirResendFlags() throws Exception {
        signIn();
        requestPairing(signUp(BEN, "Ben"), ME);
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        // The same pending request gives one dialog per resume, so two dialogs are open for it.
        dialog(1);
        controller.pause().resume();
        AlertDialog second = dialog(2);
        // Kept so the first dialog can still be answered after the second one is used.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // From here every request fails, so each action can only set its resend flag.
        backend.stop();

        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(conf::getSendPairingRejectedLater);
        ((AlertDialog) dialogs.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(conf::getSendPairingAcceptedLater);
        // The accept is held with BEN's phone hash for sending later.
        assertEquals(BEN, conf.getPairingPhoneHash());

        click(R.id.ib_profile_me);
        EditText name = view(R.id.et_name);
        name.setText("Bea");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pickAndCropPhoto();
        waitFor(conf::getSendImageLater);
        assertTrue(conf.getSendNameLater());
    }

    @Test
    public void unsentStuffIsResentWhenMainScreenResumes() throws Exception {
        signIn();
        String ben = signUp(BEN, "Ben");
        requestPairing(ben, ME);
        // what a run with the stand-in down left behind
        ApiPendingRequests request = api.getPendingRequests(token).execute().body().get(0);
        conf.setName("Bea");
        conf.setSendNameLater(true);
        conf.setPhotoInBase64(Base64.encodeToString(png(512, 512), Base64.DEFAULT));
        conf.setSendImageLater(true);
        conf.setPairingPhoneHash(request.phone_hash);
        conf.setPairingConfHash(request.confirmation_hash);
        conf.setSendPairingAcceptedLater(true);

        // Only the launch runs here; all three queued sends must follow from MainActivity
        // starting.
        ActivityController<MainActivity> controller = launch(MainActivity.class);

        waitFor(() -> !conf.getSendNameLater() && !conf.getSendImageLater() && !conf.getSendPairingAcceptedLater());
        ApiUserInfo me = api.getMyInfo(token).execute().body();
        assertEquals("Bea", me.name);
        assertNotNull(me.picture);
        assertEquals(ME, partnerOf(ben).phone_hash);

        // a reject left unsent, answering Cid's request
        requestPairing(signUp(CID, "Cid"), ME);
        // A second pending request, from CID, is set up for a reject that failed to send.
        request = api.getPendingRequests(token).execute().body().get(0);
        conf.setPairingPhoneHash(request.phone_hash);
        conf.setPairingConfHash(request.confirmation_hash);
        conf.setSendPairingRejectedLater(true);
        controller.pause().resume();
        waitFor(() -> !conf.getSendPairingRejectedLater());
        // An empty pending list shows the queued reject reached the backend; BEN's pairing must
        // stay as it was.
        assertTrue(api.getPendingRequests(token).execute().body().isEmpty());
        assertEquals(ME, partnerOf(ben).phone_hash);
    }
}
