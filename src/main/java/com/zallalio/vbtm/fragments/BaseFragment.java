/*
 * Common base for the app's fragments. It caches the hosting GenericActivity on attach and keeps
 * its instance across configuration changes. When the activity is created, it registers itself as
 * the current fragment and calls loadContent, but only if the activity reports it is ready. A
 * one-shot claim flag guards actions: tryClaim succeeds once, then fails until release or a new
 * onCreateView resets it. The network, message, response and restore hooks are empty defaults for
 * subclasses to override.
 */
package com.zallalio.vbtm.fragments;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.vbtm.activities.GenericActivity;

import java.io.Serializable;

/**
 * Base class for the app's fragments
 */
public abstract class BaseFragment extends Fragment {
    protected GenericActivity activity;
    private boolean consumed;

    public BaseFragment() {
    }

    //Must be invoked to attempt claiming a fragment (before any action)
    protected final boolean tryClaim()
    {
        // Returns true only for the first call after a reset; later calls return false until
        // release or onCreateView clears the flag.
        if (!consumed)
        {
            consumed = true;
            return true;
        }
        return false;
    }
    //Allows the fragment to be claimed again
    public final void release()
    {
        consumed = false;
    }
    //Abstract method forcing descendants to implement
    public abstract void loadContent();

    public void onNetworkChanged(NetworkInfo info)
    {

    }

    public void handleMessage(Message message)
    {
    }

    public boolean handleResponse(final Methods method,Serializable response,boolean withErrors)
    {
        // By default a response is reported as not handled.
        return false;
    }
    protected void refreshActivity()
    {
        activity.updateTitle();
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the activity isn't ready, neither registration nor loadContent happens here.
        if (activity.isReady()) {
            activity.setCurrentFragment(this);
            loadContent();
        }
    }

    public void restoreState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any host activity that isn't a GenericActivity;
        // refreshActivity and onActivityCreated rely on this field being set.
        this.activity = (GenericActivity) activity;
    }

    public boolean isAlreadyClaimed()
    {
        // This claims the fragment as a side effect: a false result, meaning it was not yet
        // claimed, still leaves it claimed.
        return !tryClaim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as activity and consumed across configuration
        // changes; onCreateView clears consumed each time the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        consumed = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
