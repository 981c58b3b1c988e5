/*
 * Holds one public name string, with no behavior or checks.
 */
package com.mitetix.hbring.android.model.entity;

public class ApiName {
    public String name;
}
