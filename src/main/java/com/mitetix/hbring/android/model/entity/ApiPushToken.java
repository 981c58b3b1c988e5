/*
 * Holds one push_id string, as plain public data with no logic.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiPushToken {
    public String push_id;
}
