/*
 * Holds a single token string, with no logic or validation.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiCodeResponse {
    public String token;
}
