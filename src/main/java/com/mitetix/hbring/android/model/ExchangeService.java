/*
 * Retrofit declaration of the backend's REST calls: phone login and code verification, profile
 * updates, push-token registration, partner pairing, beats and account deletion. Each method
 * returns a Call that sends nothing until it is executed or enqueued, and paths resolve against
 * the base URL of the Retrofit instance that builds this interface. Every call except sendPhone
 * and sendCode carries the session token in the X-Auth-Token header.
 */
package com.mitetix.hbring.android.model;

import com.mitetix.hbring.android.model.entity.ApiCode;
import com.mitetix.hbring.android.model.entity.ApiCodeResponse;
import com.mitetix.hbring.android.model.entity.ApiName;
import com.mitetix.hbring.android.model.entity.ApiPairing;
import com.mitetix.hbring.android.model.entity.ApiPairingSendResponse;
import com.mitetix.hbring.android.model.entity.ApiPendingRequests;
import com.mitetix.hbring.android.model.entity.ApiPhone;
import com.mitetix.hbring.android.model.entity.ApiPhoto;
import com.mitetix.hbring.android.model.entity.ApiPushToken;
import com.mitetix.hbring.android.model.entity.ApiUserInfo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ExchangeService {

    /**
     * Sends a POST with no body; only the token header goes out, and the Void result means any
     * response body is discarded.
     */
    @POST("beat/")
    Call<Void> getBeat(@Header("X-Auth-Token") String token);

    @POST("beat/response/")
    Call<Void> sendBeat(@Header("X-Auth-Token") String token, @Body ApiBeat apiBeat);

    @POST("auth/phone/")  //send phone number
    Call<Void> sendPhone(@Body ApiPhone apiPhone);

    @POST("auth/phone/verify/")  //send code
    Call<ApiCodeResponse> sendCode(@Body ApiCode apiCode);

    /**
     * sendName and sendPhoto post to the same user/me/ path and differ only in which body object
     * is serialized.
     */
    @POST("user/me/") //send Name
    Call<Void> sendName(@Header("X-Auth-Token") String token,@Body ApiName apiName);

    @POST("user/me/") //send Photo
    Call<Void> sendPhoto(@Header("X-Auth-Token") String token,@Body ApiPhoto apiPhoto);

    @POST("user/me/device")  //send push id
    Call<Void> newPushId(@Header("X-Auth-Token") String token,@Body ApiPushToken newPush);

    @POST("pairing/")  //send pairing request
    Call<Void> pairMe(@Header("X-Auth-Token") String token,@Body ApiPairing apiPair);

    /**
     * The response body is deserialized into an ArrayList of pending pairing requests.
     */
    @GET("pairing/pending-requests/")  //get pending requests
    Call<ArrayList<ApiPendingRequests>> getPendingRequests(@Header("X-Auth-Token") String token);

    @POST("pairing/accept/")  // accept pairing
    Call<Void> acceptPairing(@Header("X-Auth-Token") String token,@Body ApiPairingSendResponse acceptPair);

    /**
     * Takes the same body type as acceptPairing, so only the path decides whether the request is
     * accepted or rejected.
     */
    @POST("pairing/reject/")  // reject pairing
    Call<Void> rejectPairing(@Header("X-Auth-Token") String token,@Body ApiPairingSendResponse acceptPair);

    @GET("user/me/")  //get information about me
    Call<ApiUserInfo> getMyInfo(@Header("X-Auth-Token") String token);

    @GET("user/paired/")  //get information about paired user
    Call<ApiUserInfo> getPartnersInfo(@Header("X-Auth-Token") String token);

    /**
     * Sends a DELETE with the token header and no body.
     */
    @DELETE("pairing/")
    Call<Void> unpair(@Header("X-Auth-Token") String token);

    @DELETE("user/me/")
    Call<Void> deleteAccount(@Header("X-Auth-Token") String token);
}
