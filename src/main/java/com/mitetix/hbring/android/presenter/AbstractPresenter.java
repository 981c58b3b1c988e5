/*
 * Base presenter that listens to model events and holds them back while its screen is not resumed.
 * Lifetime events stay registered from registerModelEvent until onDestroy. Resumed-only events are
 * registered on each onResume and dropped on each onPause. Events that arrive while paused are
 * queued and replayed in arrival order at the next onResume through handleModelEvent, which
 * subclasses implement. The host must forward onResume, onPause and onDestroy here for this to
 * work.
 */
package com.mitetix.hbring.android.presenter;

import com.mitetix.hbring.android.DI;
import com.mitetix.hbring.android.model.ModelEvent;
import com.mitetix.hbring.android.model.ModelEventListener;
import com.mitetix.hbring.android.model.ModelFacade;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPresenter<T> implements ModelEventListener {

    private boolean isResumed = false;
    private List<ModelEvent> eventsToBeRunOnResume = new ArrayList<>();

    private List<Integer> registeredLifetimeEvents = new ArrayList<>();
    private List<Integer> registeredResumedEvents = new ArrayList<>();

    private T parent;

    public AbstractPresenter() {
    }

    public void onPause() {
        isResumed = false;
        unregisterAllResumedEvents();
    }

    public void onResume() {
        isResumed = true;
        // Queued events are replayed before resumed-only events are re-registered, so held-back
        // events are handled ahead of any new resumed-only delivery.
        for (ModelEvent me : eventsToBeRunOnResume) {
            handleModelEvent(me);
        }
        eventsToBeRunOnResume.clear();
        registerAllResumedEvents();
    }

    public void onDestroy() {
        isResumed = false;
        unregisterAllLifetimeEvents();
    }


    public void registerModelEvent(int gEvent) {
        registeredLifetimeEvents.add(gEvent);
        DI.i().getModel().registerEventListener(gEvent, this);
    }

    public void registerModelEventForResumedState(int gEvent) {
        registeredResumedEvents.add(gEvent);
        // Before the first onResume this only records the id. registerAllResumedEvents subscribes
        // it later.
        if (isResumed) {
            DI.i().getModel().registerEventListener(gEvent, this);
        }
    }

    public void unregisterModelEvent(int gEvent) {
        // Integer.valueOf makes this call remove(Object), which deletes the first matching id,
        // rather than remove(int index).
        registeredLifetimeEvents.remove(Integer.valueOf(gEvent));
        DI.i().getModel().unregisterEventListener(gEvent, this);
    }

    public abstract void handleModelEvent(ModelEvent gEvent);

    @Override
    public final void onModelEvent(ModelEvent gEvent) {
        // Final, so subclasses cannot bypass the queueing; they react in handleModelEvent instead.
        if (isResumed) {
            handleModelEvent(gEvent);
        } else {
            eventsToBeRunOnResume.add(gEvent);
        }
    }

    private void unregisterAllLifetimeEvents() {
        ModelFacade model = DI.i().getModel();
        for (Integer i : registeredLifetimeEvents) {
            model.unregisterEventListener(i, this);
        }
    }

    private void unregisterAllResumedEvents() {
        ModelFacade model = DI.i().getModel();
        for (Integer i : registeredResumedEvents) {
            model.unregisterEventListener(i, this);
        }
    }

    private void registerAllResumedEvents() {
        ModelFacade model = DI.i().getModel();
        for (Integer i : registeredResumedEvents) {
            model.registerEventListener(i, this);
        }
    }

    public T getParent() {
        return parent;
    }

    public void setParent(T parent) {
        this.parent = parent;
    }
}
