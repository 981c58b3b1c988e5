/*
 * Holds one phone_hash string, as plain mutable data without behavior.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiPairing {
    public String phone_hash;
}
