/*
 * Wires six of MainActivity's views to its fields and click handlers, after the superclass has set
 * up the shared base activity bindings. Each view goes through the same steps: it is looked up as
 * required, cast into a field of the target, kept in a private field, and given a debouncing click
 * listener. The listener forwards to onMeClick, onPartnerClick or onMainClick, and each handler is
 * shared by one RelativeLayout and one ImageView. unbind undoes this: once the superclass has
 * unbound, it nulls the six target fields, detaches every listener and drops the kept views.
 */
package com.mitetix.hbring.android.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetix.hbring.android.R;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        // The superclass constructor runs first, so the base activity's own bindings are in place
        // before the main-screen views are bound.
        super(target, source);

        View view;
        // findRequiredView fails when the id is missing from the inflated layout, and it uses this
        // description string to name the field and method in the error.
        view = Utils.findRequiredView(source, R.id.rl_profile_me, "field 'rlProfileMe' and method 'onMeClick'");
        target.rlProfileMe = Utils.castView(view, R.id.rl_profile_me, "field 'rlProfileMe'", RelativeLayout.class);
        // The raw view is kept here so that unbind can still remove its listener after the target
        // field has been nulled.
        rlProfileMeView = view;
        // The debouncing listener ignores a further click that arrives before the previous click
        // has been handled, so a quick double tap calls onMeClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_profile_partner, "field 'rlProfilePartner' and method 'onPartnerClick'");
        target.rlProfilePartner = Utils.castView(view, R.id.rl_profile_partner, "field 'rlProfilePartner'", RelativeLayout.class);
        rlProfilePartnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPartnerClick();
            }
        });

        // The ring container and the ring image below both call onMainClick, so a tap on either
        // one has the same effect.
        view = Utils.findRequiredView(source, R.id.rl_ring, "field 'rlRing' and method 'onMainClick'");
        target.rlRing = Utils.castView(view, R.id.rl_ring, "field 'rlRing'", RelativeLayout.class);
        rlRingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMainClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_ring, "field 'ibRing' and method 'onMainClick'");
        target.ibRing = Utils.castView(view, R.id.ib_ring, "field 'ibRing'", ImageView.class);
        ibRingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMainClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_profile_me, "field 'ibProfileMe' and method 'onMeClick'");
        target.ibProfileMe = Utils.castView(view, R.id.ib_profile_me, "field 'ibProfileMe'", ImageView.class);
        ibProfileMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_profile_partner, "field 'ibProfilePartner' and method 'onPartnerClick'");
        target.ibProfilePartner = Utils.castView(view, R.id.ib_profile_partner, "field 'ibProfilePartner'", ImageView.class);
        ibProfilePartnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPartnerClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind, so this method can still clear the
        // fields even if the superclass clears its own reference.
        T target = this.target;

        super.unbind();

        target.rlProfileMe = null;
        target.rlProfilePartner = null;
        target.rlRing = null;
        target.ibRing = null;
        target.ibProfileMe = null;
        target.ibProfilePartner = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold callbacks into the activity.
        rlProfileMeView.setOnClickListener(null);
        rlProfileMeView = null;
        rlProfilePartnerView.setOnClickListener(null);
        rlProfilePartnerView = null;
        rlRingView.setOnClickListener(null);
        rlRingView = null;
        ibRingView.setOnClickListener(null);
        ibRingView = null;
        ibProfileMeView.setOnClickListener(null);
        ibProfileMeView = null;
        ibProfilePartnerView.setOnClickListener(null);
        ibProfilePartnerView = null;
    }

    /**
     * These hold the views that have listeners; they are set in the constructor and set back to
     * null in unbind.
     */
    private View rlProfileMeView;
    private View rlProfilePartnerView;
    private View rlRingView;
    private View ibRingView;
    private View ibProfileMeView;
    private View ibProfilePartnerView;
}
