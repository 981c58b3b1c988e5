/*
 * Screen where the user enters a confirmation code. Creating the view binds the code field and the
 * send button, focuses the field, and sends the keyboard's done or enter action down the same
 * submit path as the button. It then opens the soft keyboard after a short delay. Submitting
 * disables the button, shows in-progress text and passes the typed code to
 * AuthCodeViewPresenter.sendCode. When the presenter reports an error through showAlert, the
 * button is reset and the message goes back to the presenter as a snackbar.
 */
package com.mitetix.hbring.android.view.fragment;

import android.content.Context;
import android.os.Bundle;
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

import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.AuthCodeViewPresenter;

import java.util.List;

public class AuthCodeFragment extends BaseFragment implements AuthCodeViewPresenter.AuthCodeViewPresenterListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the presenter field having been set earlier through onCreatePresenters; the
        // presenter is only told the view is ready here, after the hosting activity exists.
        presenter.onViewLoaded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @BindView(R.id.et_code)
    protected EditText etCode;
    @BindView(R.id.btn_send_code)
    protected Button btnSend;

    private AuthCodeViewPresenter presenter;

    public static final String TAG = "authFragmentTAG";

    // Required empty public constructor
    public AuthCodeFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static AuthCodeFragment newInstance() {
        AuthCodeFragment fragment = new AuthCodeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_code_authorization, container, false);
        // Views must be bound before anything below touches etCode or btnSend; until then those
        // fields are null.
        bindViews(rootView);

        etCode.requestFocus();

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both a hardware enter key event and the keyboard's done action submit the code.
                // Returning false lets the editor carry on with its default handling of the
                // action.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    onPairClick();
                }
                return false;
            }
        });

        setToolbarTitle(getString(R.string.confirm));
        isLowerLevel(true);

        // The keyboard is shown after 300 ms so the view is attached and focused, unless the view
        // was destroyed meanwhile.
        etCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check stops the delayed task from touching a view that was destroyed during
                // the 300 ms wait.
                if (getView() == null) return;
                // showSoftInput with flags 0 asks for the keyboard with no extra options; etCode
                // has to be attached and focused, which the delay allows for.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCode, 0);
            }
        }, 300);

        return rootView;
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // The assignment inside add both registers the presenter in the lifecycle list and keeps a
        // direct reference for sendCode and showSnackbar.
        gList.add(presenter = new AuthCodeViewPresenter(this));
    }

    @Override
    public void showAlert(String error) {
        // Undoes the in-progress state set by onPairClick, so the user can submit again after an
        // error.
        btnSend.setText(getString(R.string.submit));
        btnSend.setEnabled(true);
        presenter.showSnackbar(error);
    }

    @OnClick(R.id.btn_send_code)
    public void onPairClick() {
        // The button is disabled to block repeated submissions until the presenter reports back.
        // The only re-enabling shown here is in showAlert.
        btnSend.setText(getString(R.string.submit_in_progress));
        btnSend.setEnabled(false);
        // The code is passed as typed, with no trimming, unlike the phone number in
        // AuthPhoneFragment.
        presenter.sendCode(etCode.getText().toString());
    }
}
