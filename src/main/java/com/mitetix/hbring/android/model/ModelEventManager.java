/*
 * Keeps a list of listeners for each integer event id and delivers every fired event to them
 * synchronously, on the thread that calls fireEvent.
 */
package com.mitetix.hbring.android.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ModelEventManager {
    /**
     * A list is created by the first addListener call for an id and stays in place even after
     * every listener has been removed.
     */
    private SparseArray<List<ModelEventListener>> eventToListeners = new SparseArray<>();

    public void addListener(int gEvent, ModelEventListener gListener) {
        List<ModelEventListener> gListeners = eventToListeners.get(gEvent);
        if (gListeners == null) {
            gListeners = new ArrayList<>();
            eventToListeners.append(gEvent, gListeners);
        }
        // Duplicates are kept, so a listener added twice is called twice, while removeListener
        // drops only one copy each time.
        gListeners.add(gListener);
    }

    public void removeListener(int gEvent, ModelEventListener gListener) {
        List<ModelEventListener> gListeners = eventToListeners.get(gEvent);
        if (gListeners != null) {
            gListeners.remove(gListener);
        }
    }

    public void fireEvent(int gEvent, Object gData) {
        List<ModelEventListener> gListeners = eventToListeners.get(gEvent);
        // When an id has no listeners, or its list is empty, no ModelEvent is created and nothing
        // is called.
        if (gListeners != null && gListeners.size() > 0) {
            ModelEvent gEventObj = new ModelEvent();
            gEventObj.id = gEvent;
            gEventObj.data = gData;
            // Walking backward calls the newest listener first and lets the current listener
            // remove itself during the callback without skipping the rest.
            for (int i = gListeners.size() - 1; i >= 0; i--) {
                gListeners.get(i).onModelEvent(gEventObj);
            }
        }
    }
}
