package com.mitetix.hbring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.mitetix.hbring.android.view.activity.AuthActivity;
import com.mitetix.hbring.android.view.activity.MainActivity;
import com.mitetix.hbring.android.view.fragment.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void reset() throws Exception {
        Field instance = DI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void launcherOpensSignInWithoutPairingCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherShowsRingTabWhenSignedIn() {
        DI.i().getConf().setPairingCode("token");
        DI.i().getConf().setWasAfterLoginShown(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MainFragment);
    }
}
