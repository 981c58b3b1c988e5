/*
 * Plain holder of an entry's hashes, its action and user_name.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiPendingRequests {
    public String phone_hash;
    public String confirmation_hash;
    public String action;
    public String user_name;
}
