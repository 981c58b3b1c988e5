/*
 * Links a chat id and userId to its lastMessage and contact.
 */
package com.mitetix.hbring.android.model.entity;

public class Chat {

    public String id;
    public String userId;
    public ChatMessage lastMessage;

    public Contact contact;
}
