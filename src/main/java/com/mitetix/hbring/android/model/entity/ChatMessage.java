/*
 * One message: id, sender_id, text and a long timestamp.
 */
package com.mitetix.hbring.android.model.entity;

public class ChatMessage {

    public String id;
    public String sender_id;
    public String text;
    public long timestamp;
}
