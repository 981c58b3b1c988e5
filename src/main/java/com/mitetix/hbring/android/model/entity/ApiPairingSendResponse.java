/*
 * Pairs a phone_hash with a confirmation_hash as plain public strings.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiPairingSendResponse {
    public String phone_hash;
    public String confirmation_hash;
}
