/*
 * Holds phone_hash, sms_key and push_id, with platform preset to "android".
 */
package com.mitetix.hbring.android.model.entity;

public class ApiCode {
    public String phone_hash;
    public String sms_key;
    public String push_id;
    public String platform = "android";
}
