/*
 * Groups phoneHash, userName and confirmationHash; pairing events and accept/reject calls pass it.
 */
package com.mitetix.hbring.android.model.entity;

public class PairingEntity {
    public String phoneHash;
    public String userName;
    public String confirmationHash;
}
