/*
 * Main screen with three tabs (own profile, ring and partner profile) that share one fragment
 * container. Each tab switch reuses a fragment found by its tag or creates a new one, then swaps
 * the tab icons. A fresh launch opens the ring tab and handles pairing extras in the launching
 * intent, and later intents arrive through onNewIntent. onResume sends a logged-in user to
 * AfterLoginActivity until the presenter reports that screen as shown, and it returns to the ring
 * tab once the pairing flow reports back through onActivityResult.
 */
package com.mitetix.hbring.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractScreenPresenter;
import com.mitetix.hbring.android.presenter.screen.MainScreenPresenter;
import com.mitetix.hbring.android.view.fragment.BaseFragment;
import com.mitetix.hbring.android.view.fragment.MainFragment;
import com.mitetix.hbring.android.view.fragment.ProfileFragment;

public class MainActivity extends BaseActivity {

    /**
     * These are the extras read by handleIntent. The boolean flag gates the pairing dialog, and
     * the three strings are passed to it.
     */
    public static final String INTENT_PAIRING_REQUEST = "intent_pairing_request";
    public static final String INTENT_PHONE_HASH = "intent_phone_hash";
    public static final String INTENT_CONFIRMATION_HASH = "intent_confirmation_hash";
    public static final String INTENT_USER_NAME = "user_name";

    public static void start(Activity gContext) {
        Intent intent = new Intent(gContext, MainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task first, so this activity becomes its
        // root. NO_ANIMATION suppresses the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        gContext.startActivity(intent);
    }

    private boolean shouldMoveToCenter = false;

    @Override
    public void onResume() {
        super.onResume();

        // This is checked on every resume, so returning here while the screen is still not marked
        // as shown launches AfterLoginActivity again.
        if (checkIfLoggedIn() && !presenter.wasAfterLoginShown()) {
            // predtym najskor po login activite zobrazime name
            AfterLoginActivity.start(this);
        }

        // po navrate z parovania posunieme na center screen
        if (shouldMoveToCenter) {
            // onActivityResult runs before onResume, so the tab switch is deferred to this point
            // through the flag. The flag is reset so the switch happens only once.
            shouldMoveToCenter = false;
            moveToRingTab();
        }
    }

    public static final int PAIR_REQUEST = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code for PAIR_REQUEST sets the flag, and super is not called for this
        // request code. Other request codes go to super.
        if (requestCode == PAIR_REQUEST) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                shouldMoveToCenter = true;
            } else {
                shouldMoveToCenter = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @BindView(R.id.ib_profile_me)
    protected ImageView ibProfileMe;
    @BindView(R.id.ib_profile_partner)
    protected ImageView ibProfilePartner;
    @BindView(R.id.ib_ring)
    protected ImageView ibRing;

    @BindView(R.id.rl_profile_me)
    protected RelativeLayout rlProfileMe;
    @BindView(R.id.rl_profile_partner)
    protected RelativeLayout rlProfilePartner;
    @BindView(R.id.rl_ring)
    protected RelativeLayout rlRing;

    MainScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_screen);

        // savedInstanceState is null only on a fresh start. On recreation the fragment manager
        // restores the shown fragment and the intent has already been handled, so both steps are
        // skipped.
        if (savedInstanceState == null) {
            moveToRingTab();
        }

        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pairing extras can also arrive while the activity is already running, and this call does
        // not update what getIntent() returns.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getExtras() != null) {
            // Absent string extras come back as null and are passed on to the presenter as null.
            boolean pairingRequest = intent.getExtras().getBoolean(INTENT_PAIRING_REQUEST, false);
            if (pairingRequest) {
                String phoneHash = intent.getExtras().getString(INTENT_PHONE_HASH);
                String confirmationHash = intent.getExtras().getString(INTENT_CONFIRMATION_HASH);
                String userName = intent.getExtras().getString(INTENT_USER_NAME);

                presenter.showPairingDialog(phoneHash, confirmationHash, userName);
            }
        }
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        return presenter = new MainScreenPresenter(this);
    }

    @OnClick({R.id.ib_ring, R.id.rl_ring})
    public void onMainClick() {
        moveToRingTab();
    }

    @OnClick({R.id.ib_profile_partner, R.id.rl_profile_partner})
    public void onPartnerClick() {
        moveToPartnerTab();
    }

    @OnClick({R.id.ib_profile_me, R.id.rl_profile_me})
    public void onMeClick() {
        moveToMyProfileTab();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final int TAB_ME = 1;
    private final int TAB_RING = 2;
    private final int TAB_PARTNER = 3;

    private int actualTab;

    private void moveToMyProfileTab() {
        // The lookup by tag comes first so that a fragment the manager still holds is reused with
        // its state instead of being recreated.
        ProfileFragment recentFragment = (ProfileFragment) findFragmentByTag(ProfileFragment.TAG_ME);
        if (recentFragment == null) {
            recentFragment = ProfileFragment.newInstanceForMe();
        }
        replaceFragment(recentFragment, ProfileFragment.TAG_ME, false);

        ibRing.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ring));
        ibProfileMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contacts_selected));
        ibProfilePartner.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.partner_icon));

        actualTab = TAB_ME;
    }

    private void moveToRingTab() {
        MainFragment mainFragment = (MainFragment) findFragmentByTag(MainFragment.TAG);
        if (mainFragment == null) {
            mainFragment = MainFragment.newInstance();
        }
        replaceFragment(mainFragment, MainFragment.TAG, false);

        // Only the selected tab's icon uses its selected drawable, and the other two are reset to
        // their plain drawables.
        ibRing.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ring_selected));
        ibProfileMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contacts));
        ibProfilePartner.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.partner_icon));

        actualTab = TAB_RING;
    }

    private void moveToPartnerTab() {
        ProfileFragment recentFragment = (ProfileFragment) findFragmentByTag(ProfileFragment.TAG_PARTNER);
        if (recentFragment == null) {
            recentFragment = ProfileFragment.newInstanceForPartner();
        }
        replaceFragment(recentFragment, ProfileFragment.TAG_PARTNER, false);

        ibRing.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ring));
        ibProfileMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contacts));
        ibProfilePartner.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.partner_icon_selected));

        actualTab = TAB_PARTNER;
    }

    private Fragment findFragmentByTag(String gFragmentTag) {
        return getSupportFragmentManager().findFragmentByTag(gFragmentTag);
    }

    private void replaceFragment(BaseFragment fragment, String tag,
                                 boolean addToBackStack) {
        // The back stack name is the class name, so both profile tabs share it.
        // popBackStackImmediate with flags 0 pops the entries above one with that name and returns
        // true only if such an entry exists, in which case no replace runs. Every caller here
        // passes false, so this method never adds such an entry itself.
        String backStateName = fragment.getClass().getName();
        final FragmentManager manager = getSupportFragmentManager();

        boolean fragmentPopped = manager.popBackStackImmediate(backStateName,
                0);
        if (!fragmentPopped) {
            final FragmentTransaction ft = manager.beginTransaction();
            // The tag passed here is what findFragmentByTag matches on the next tab switch.
            ft.replace(R.id.fl_container, fragment, tag);
            if (addToBackStack) {
                ft.addToBackStack(backStateName);
            }
            ft.commit();
        }
    }

    public void startPairingWithPartner() {
        PairingActivity.start(this);
    }

    public void openSettingsTab() {
        SettingsActivity.start(this);
    }

    public void openBluetoothScreen() {
        BluetoothActivity.start(this);
    }
}
