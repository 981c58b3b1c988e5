/*
 * Holds a user's name, picture and phone_hash as public strings.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiUserInfo {

    public String name;
    public String picture;
    public String phone_hash;
}
