/*
 * Message handed to a ModelEventListener. The id says which event occurred, and data carries an
 * optional payload whose type depends on that event.
 */
package com.mitetix.hbring.android.model;

public class ModelEvent {
    /**
     * The ids run from 1 to 22 and each value is used once. A new id must not repeat an existing
     * one, because ModelEventManager routes listeners by id alone.
     */
    public static final int BT_BATTERY_CHANGED = 17;
    public static final int BT_CANT_CONNECT = 15;
    public static final int BT_CONNECTED = 16;
    public static final int BT_SCAN_FINISHED = 21;
    public static final int BT_STATE_CHANGED = 14;
    public static final int CANT_SEND_PAIRING = 10;
    public static final int CANT_UNPAIR = 13;
    public static final int CHECK_IF_LOGGED_IN = 19;
    public static final int CODE_REQUEST_FAILED = 4;
    public static final int CODE_REQUEST_SUCCESS = 3;
    public static final int DISCONNECTED = 18;
    public static final int MY_NEW_INFO = 5;
    public static final int NEW_LAST_BEAT = 22;
    public static final int NEXT_CLICKED = 20;
    public static final int PAIRING_REQUEST = 8;
    public static final int PAIRING_RESPONSE_ACCEPTED = 6;
    public static final int PAIRING_RESPONSE_REJECTED = 7;
    public static final int PAIRING_WAS_SEND = 9;
    public static final int PARTNERS_NEW_INFO = 11;
    public static final int PHONE_REQUEST_FAILED = 1;
    public static final int PHONE_REQUEST_SUCCESS = 2;
    public static final int UNPAIRED = 12;
    /**
     * Set by ModelEventManager.fireEvent and may be null. One instance is shared by every listener
     * called during a single firing.
     */
    public Object data;
    public int id;
}
