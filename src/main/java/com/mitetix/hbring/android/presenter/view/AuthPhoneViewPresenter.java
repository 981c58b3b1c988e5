/*
 * Phone-entry presenter shared by the login and pairing screens. The view validates input with
 * isPhoneNumberValid, then calls tryLogIn or tryPair. Each joins the country code and the number,
 * formats the result through Utils to E.164 form, and hands it to the model. Answers come back
 * only as the four registered model events, which become alerts or a move to the code-entry
 * fragment through the parent.
 */
package com.mitetix.hbring.android.presenter.view;

import android.text.TextUtils;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.presenter.AbstractViewPresenter;
import com.mitetix.hbring.android.utils.Utils;

/**
 * Presenter for phone entry, used by both the login and pairing screens. PHONE_REQUEST_FAILED and
 * CANT_SEND_PAIRING show an invalid-phone alert, PHONE_REQUEST_SUCCESS moves on to code entry, and
 * PAIRING_WAS_SEND confirms that a pair request was sent.
 */
public class AuthPhoneViewPresenter extends AbstractViewPresenter<AuthPhoneViewPresenter.AuthPhoneViewPresenterParentListener> {

    private AuthViewPresenterListener view;
    private int type;

    public AuthPhoneViewPresenter(AuthViewPresenterListener gView, int gType)
    {
        this.view = gView;
        type = gType;

        registerModelEvent(ModelEvent.PHONE_REQUEST_SUCCESS);
        registerModelEvent(ModelEvent.PHONE_REQUEST_FAILED);
        registerModelEvent(ModelEvent.CANT_SEND_PAIRING);
        registerModelEvent(ModelEvent.PAIRING_WAS_SEND);
    }

    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch (gEvent.id)
        {
            case ModelEvent.PHONE_REQUEST_FAILED:
                view.showAlert(DI.i().getApp().getString(R.string.pair_phone_invalid_message));

                break;

            case ModelEvent.PHONE_REQUEST_SUCCESS:
                getParent().showAuthCodeFragment();
                break;

            // Uses the same message as PHONE_REQUEST_FAILED, so the user cannot tell a failed
            // pairing from a rejected login number.
            case ModelEvent.CANT_SEND_PAIRING:
                view.showAlert(DI.i().getApp().getString(R.string.pair_phone_invalid_message));
                break;
            case ModelEvent.PAIRING_WAS_SEND:
                view.showAlert(DI.i().getApp().getString(R.string.pair_request_sent));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewLoaded() {

    }

    public boolean isPhoneNumberValid(String countryCode, String gPhone)
    {
        // Separators are stripped before parsing. For example, country code "+1" and input "555
        // 010-0000" give tPhone "5550100000" and tFull "+15550100000". A null gPhone throws
        // NullPointerException here.
        String tPhone = gPhone.replaceAll(" ", "");
        tPhone = tPhone.replaceAll("-", "");

        // Input made only of spaces and hyphens ends up empty and returns false without calling
        // the parser.
        if(TextUtils.isEmpty(tPhone))
            return false;

        String tFull = countryCode + tPhone;
        String tLibPhone = Utils.getParsedPhoneNumberByE164(tFull);
        // Valid exactly when Utils produced a formatted number.
        return tLibPhone != null;
    }

    /**
     * Unlike isPhoneNumberValid, this joins the raw input without stripping spaces or hyphens. The
     * model receives whatever Utils returns.
     */
    public void tryLogIn(String countryCode, String gPhone)
    {
        String tFull = countryCode + gPhone;
        String tLibPhone = Utils.getParsedPhoneNumberByE164(tFull);

        DI.i().getModel().sendPhone(tLibPhone);
    }

    /**
     * Same formatting as tryLogIn, but the model's tryPair is called instead. This presenter
     * listens for PAIRING_WAS_SEND and CANT_SEND_PAIRING.
     */
    public void tryPair(String countryCode, String gPhone)
    {
        String tFull = countryCode + gPhone;
        String tLibPhone = Utils.getParsedPhoneNumberByE164(tFull);

        DI.i().getModel().tryPair(tLibPhone);
    }


    public void hideNextButton()
    {
        getParent().hideNextButton();
    }

    public interface AuthViewPresenterListener
    {
        void showAlert(String message);
    }

    public interface AuthPhoneViewPresenterParentListener
    {
        void showAuthCodeFragment();
        void hideNextButton();
    }
}
