/*
 * Request body for ExchangeService.sendBeat, carrying one integer beat value.
 */
package com.mitetix.hbring.android.model;

public class ApiBeat {
    public int beat;
}
