/*
 * Callback that ModelEventManager invokes for each event id the listener was registered under.
 */
package com.mitetix.hbring.android.model;

public interface ModelEventListener {
    void onModelEvent(ModelEvent modelEvent);
}
