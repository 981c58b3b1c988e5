/*
 * Holds one picture string, as plain public data without behavior.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiPhoto {
    public String picture;
}
