/*
 * Holds six social network profile strings; fields never set stay null.
 */
package com.mitetix.hbring.android.model.entity;

public class Profiles {

    public String facebook;
    public String linkedin;
    public String twitter;
    public String instagram;
    public String youtube;
    public String tumblr;
}
