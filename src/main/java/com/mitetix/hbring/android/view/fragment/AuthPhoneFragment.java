/*
 * Phone number entry screen, used either for login or for pairing depending on a fragment
 * argument. The country used is the saved one, else the SIM country, else the device default
 * locale. setNumberLocale then applies it as a flag drawable, "+code" prefix text, an input
 * formatter and padding for the field. The prefix can be changed through
 * SelectNumberPrefixActivity, whose Locale result is applied in onActivityResult. Submitting
 * checks prefix and number with the presenter, then calls tryLogIn or tryPair according to the
 * mode; showAlert re-enables the button and shows the error.
 */
package com.mitetix.hbring.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.AuthPhoneViewPresenter;
import com.mitetix.hbring.android.view.activity.SelectNumberPrefixActivity;
import com.mitetix.hbring.android.view.util.PhoneNumberFormattingTextWatcher;

import java.util.List;
import java.util.Locale;

public class AuthPhoneFragment extends BaseFragment implements AuthPhoneViewPresenter.AuthViewPresenterListener {

    @BindView(R.id.et_phone)
    protected EditText etPhone;
    @BindView(R.id.btn_send_phone)
    protected Button btnSend;

    @BindView(R.id.textview_number_prefix)
    protected TextView numberPrefixTextView;

    /**
     * Argument key for the mode and the state key for the chosen country, which is saved in
     * onSaveInstanceState.
     */
    private static final String AUTH_TYPE = "auth_type";
    private static final String LOCALE_KEY = "locale_key";

    private static int TYPE_LOGIN = 1;
    private static int TYPE_PAIRING = 2;

    /**
     * Set from the arguments in onCreatePresenters, and read by onCreateView, showAlert and
     * onPairClick to pick between the login and pairing paths.
     */
    private int type;

    // TODO: Consider dependency injections
    private AuthPhoneViewPresenter presenter;

    public static final String TAG = "authFragmentTAG";

    /**
     * The formatter currently attached to etPhone. It is kept so it can be removed before a new
     * one is added, leaving only one watcher that reformats the text.
     */
    private TextWatcher mActualTextFormatter;

    /**
     * Currently selected number prefix locale, kept across instance state saves
     */
    private Locale mActualLocale;

    /**
     * Use this factory method to create a new instance of
     * this fragment for login.
     *
     * @return A new instance of fragment AuthPhoneFragment.
     */
    public static AuthPhoneFragment newInstance() {
        AuthPhoneFragment fragment = new AuthPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(AUTH_TYPE, TYPE_LOGIN); // login is default
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newInstanceForPairing() {
        AuthPhoneFragment fragment = new AuthPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(AUTH_TYPE, TYPE_PAIRING);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the presenter to hide the next button each time the fragment resumes.
        presenter.hideNextButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_authorization, container, false);
        bindViews(rootView);

        etPhone.requestFocus();

        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    onPairClick();
                }
                return false;
            }
        });

        if (type == TYPE_PAIRING) {
            btnSend.setText(getString(R.string.submit));
            isLowerLevel(false);
        } else {
            btnSend.setText(getString(R.string.submit)); // TODO: put correct string resource
            isLowerLevel(false);
        }

        // Restore selected location from InstanceState if there is no stored - use default
        if (savedInstanceState != null) {
            // The saved country takes priority. It can still be null, because onSaveInstanceState
            // stores mActualLocale as it is.
            mActualLocale = (Locale) savedInstanceState.getSerializable(LOCALE_KEY);
        }

        Locale simLocation = null;
        Locale loc = null;
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // getSimCountryIso gives a two-letter country code such as "de", which becomes
            // Locale("", "DE"). It is empty when no SIM country is known, and then the SIM is
            // skipped.
            String telephonyManagerLocation = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(telephonyManagerLocation)) {
                simLocation = new Locale("", telephonyManagerLocation.toUpperCase());
            }
        }

        if (simLocation != null) {
            loc = simLocation;
        }

        // Order of choice: saved selection, then SIM country, then the device default. For
        // example, with no saved state and SIM "us", the Locale with country "US" is used and the
        // prefix reads "+1".
        if (mActualLocale != null) {
            setNumberLocale(mActualLocale);
        } else if (loc != null) {
            setNumberLocale(loc);
        } else {
            setNumberLocale(Locale.getDefault());
        }

        // Delayed so the keyboard opens once the field is attached, unless the view was destroyed
        // within the 300 ms.
        etPhone.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task returns early when the view has been destroyed within the 300
                // ms.
                if (getView() == null) return;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPhone, 0);
            }
        }, 300);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onViewLoaded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results marked RESULT_CODE by the prefix activity are handled, and their data
        // carries the chosen Locale; every other result leaves the current country as it is.
        if (resultCode == SelectNumberPrefixActivity.RESULT_CODE) {
            Locale locale = (Locale) data.getSerializableExtra(SelectNumberPrefixActivity.SELECTED_PREFIX_LOCALE);
            setNumberLocale(locale);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current country lets a recreated view show the user's choice instead of
        // detecting the country again.
        outState.putSerializable(LOCALE_KEY, mActualLocale);
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // The mode is read from the arguments, and a missing key falls back to login. Because this
        // runs where the presenter is created, the presenter receives the same mode.
        type = getArguments().getInt(AUTH_TYPE, TYPE_LOGIN);
        gList.add(presenter = new AuthPhoneViewPresenter(this, type));
    }

    @Override
    public void showAlert(String error) {
        if (type == TYPE_PAIRING) {
            btnSend.setText(getString(R.string.submit));
        } else {
            btnSend.setText(getString(R.string.submit));
        }
        // Brings the button back from the disabled in-progress state set by onPairClick, so the
        // user can retry.
        btnSend.setEnabled(true);
        // The snackbar is anchored to the activity's content view, not to this fragment's own
        // layout.
        Snackbar.make(getActivity().findViewById(android.R.id.content),
                error, Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.textview_number_prefix)
    public void onNumberPrefixClick() {
        // Launched through the hosting activity with request code 1; the chosen Locale comes back
        // under SelectNumberPrefixActivity.SELECTED_PREFIX_LOCALE.
        SelectNumberPrefixActivity.start(getActivity());
    }

    @OnClick(R.id.btn_send_phone)
    public void onPairClick() {

        // The presenter receives the prefix text, such as "+49", and the trimmed number. If the
        // check fails, only a snackbar is shown and the button keeps its enabled state.
        if ( presenter.isPhoneNumberValid(numberPrefixTextView.getText().toString(), etPhone.getText().toString().trim())) {
            btnSend.setText(getString(R.string.submit_in_progress));
            // The button stays disabled until showAlert re-enables it after an error.
            btnSend.setEnabled(false);
            if (type == TYPE_LOGIN) {
                presenter.tryLogIn(numberPrefixTextView.getText().toString(), etPhone.getText().toString().trim());
            } else {
                presenter.tryPair(numberPrefixTextView.getText().toString(), etPhone.getText().toString().trim());
            }
        } else {
            // TODO: Extract Snackbar and other view components from activity code that uses them
            Snackbar.make(getActivity().findViewById(android.R.id.content),
                    R.string.pair_phone_invalid_message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Sets formatter for editText phone number field
     *
     * @param countryCode - region code of the country
     */
    public void setPhoneNumberFormatter(String countryCode) {
        // The previous watcher is removed first. Otherwise every change of country would add
        // another formatter reacting to the same edits.
        if (mActualTextFormatter != null) {
            etPhone.removeTextChangedListener(mActualTextFormatter);
        }
        etPhone.addTextChangedListener(mActualTextFormatter = new PhoneNumberFormattingTextWatcher(countryCode, etPhone));
    }

    /**
     * Sets number prefix, drawable, format and padding for correct appearance 
     *
     * @param locale - locale to set
     */
    private void setNumberLocale(Locale locale) {
        // The locale is stored first, so a state save right afterwards records the newest choice.
        mActualLocale = locale;

        Resources resources = getContext().getResources();
        // The flag drawable is looked up by the lowercase country code, so "DE" looks for a
        // drawable named "de". getIdentifier returns 0 when there is no match, and 0 as the left
        // drawable shows none.
        int resourceId = resources.getIdentifier(locale.getCountry().toLowerCase(),
                "drawable", getContext().getPackageName());
        numberPrefixTextView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, R.drawable.triangle_gray_24dp, 0);
        // The region's calling code becomes the prefix text: "US" gives 1 and "+1", and "DE" gives
        // 49 and "+49". libphonenumber returns 0 for a region it does not know, which would show
        // "+0".
        numberPrefixTextView.setText("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(locale.getCountry()));
        setPhoneNumberFormatter(locale.getCountry());
        updatePhoneNumberPadding();
    }

    private void updatePhoneNumberPadding() {
        // Sets the phone field's left padding to the prefix width once the prefix has been laid out
        numberPrefixTextView.post(new Runnable() {
            @Override
            public void run() {
                // The fields are checked because the posted task may run after the views have been
                // unbound.
                if (numberPrefixTextView != null && etPhone != null) {
                    // The left padding equals the prefix width, so the typed number starts after
                    // the prefix. Top and bottom padding are 16dp and right padding is 0.
                    etPhone.setPadding(numberPrefixTextView.getWidth(), getResources().getDimensionPixelSize(R.dimen.size_16dp), 0,
                            getResources().getDimensionPixelSize(R.dimen.size_16dp));
                }
            }
        });
    }
}
