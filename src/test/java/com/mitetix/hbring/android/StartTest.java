/*
 * Checks the launcher's first choice: without a pairing code MainActivity opens AuthActivity and
 * finishes, while with a signed-up user's code and the after-login flag it stays and shows
 * MainFragment.
 */
package com.mitetix.hbring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitetix.hbring.android.view.activity.AuthActivity;
import com.mitetix.hbring.android.view.activity.MainActivity;
import com.mitetix.hbring.android.view.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensSignInWithoutPairingCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherShowsRingTabWhenSignedIn() throws Exception {
        DI.i().getConf().setPairingCode(signUp("+420601234567", "Anna"));
        DI.i().getConf().setWasAfterLoginShown(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // For this unpaired user, the GET /user/paired/ answered with 400 shows the ring tab has
        // loaded before the checks run.
        waitFor(() -> backend.log().contains("GET /user/paired/ 400"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MainFragment);
    }
}
