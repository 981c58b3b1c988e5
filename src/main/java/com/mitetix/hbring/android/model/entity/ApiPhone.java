/*
 * Holds a phone both as phone_plain and as phone_hash.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiPhone {
    public String phone_plain;
    public String phone_hash;
}
