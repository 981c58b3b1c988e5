/*
 * Contact record with counters, a size and linked social Profiles.
 */
package com.mitetix.hbring.android.model.entity;

public class Contact {

    public String id;
    public String name;
    public String email;
    public int card;
    public int message;
    public long contactSize;

    public Profiles profiles;

    /**
     * Only the exact value 1 counts; 0, 2 or -1 return false.
     */
    public boolean hasCard() {
        return card == 1;
    }
}
