/*
 * Keeps usage events in per-identity storage and sends them to a reporter in batches. addEvent
 * stores each event first, then sends the whole stored set when online. Only one batch is in
 * flight at a time, and later flush requests are folded into a single pending flag. Connectivity
 * callbacks update the online state, and going online starts a flush.
 */
package com.lordemex.common.managers;

import com.android.volley.VolleyError;
import com.lordemex.common.database.DatabaseHelper;
import com.lordemex.common.identity.IIdentityStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityMap;
import com.lordemex.common.interfaces.IConnectivityListener;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.utils.DeviceUtils;

import java.util.List;

/**
 * Stores and send events to the server.
 */
public class EventsManager extends IdentityMap<EventsManager> implements IConnectivityListener {

    private IEventReporter mReporter;

    private Identity mIdentity;

    private IIdentityStorage mStorage;

    private boolean isOnline;

    /**
     * True while a reported batch waits for onCompleted or onFailed.
     */
    private boolean mFlushing;

    /**
     * True when a flush was asked for while a batch was in flight.
     */
    private boolean mFlushPending;

    /**
     * With listen false the manager is not registered for connectivity changes, so isOnline keeps
     * its initial value.
     */
    public EventsManager(IEventReporter reporter, Identity identity, IIdentityStorage storage, boolean isOnline, boolean listen) {
        mReporter = reporter;
        mIdentity = identity;
        mStorage = storage;
        this.isOnline = isOnline;
        if (listen) {
            ProcessManager.getInstance().registerConnectivityListener(this);
        }
    }

    EventsManager(IEventReporter reporter, Identity identity, IIdentityStorage storage, boolean isOnline) {
        this(reporter, identity, storage, isOnline, true);
    }

    EventsManager(IEventReporter reporter, Identity identity, IIdentityStorage storage) {
        this(reporter, identity, storage, DeviceUtils.isNetworkAvailable());
    }

    EventsManager(IEventReporter reporter, Identity identity) {
        this(reporter, identity, new DatabaseHelper(ProcessManager.getContext()));
    }

    /**
     * Defaults the chain to this identity's ServiceManager reporter, DatabaseHelper storage, the
     * current network state and connectivity listening.
     */
    EventsManager(Identity identity) {
        this(ServiceManager.getInstance(identity), identity);
    }

    private EventsManager() {

    }

    /**
     * Holder built with the private constructor, so its fields stay null; it is only used for
     * getByIdentity lookups, which rely on create.
     */
    private static EventsManager identityMap;

    public synchronized static EventsManager getInstance(Identity identity) {
        if (identityMap == null) {
            identityMap = new EventsManager();
        }
        return identityMap.getByIdentity(identity);
    }

    // Public API

    public synchronized void addEvent(EventModel event) {
        mStorage.storeEvent(mIdentity, event);
        if (isOnline) {
            tryFlush();
        }
    }

    public synchronized void onCompleted(List<EventModel> oldEvents) {
        // Deletes just the reported batch, so events stored while it was in flight stay for the
        // pending flush.
        mStorage.deleteEvents(mIdentity, oldEvents);
        mFlushing = false;
        if (mFlushPending && isOnline) {
            mFlushPending = false;
            tryFlush();
        }
    }

    public synchronized void onFailed(VolleyError error, List<EventModel> oldEvents) {
        // Nothing is deleted, so the batch stays stored and is resent by the next flush from
        // addEvent or notifyOnline.
        mFlushing = false;
    }

    private synchronized void tryFlush() {
        if (mFlushing) {
            mFlushPending = true;
            return;
        }
        mFlushing = true;
        // With three stored events, all three go in one batch; a fourth added meanwhile sets
        // mFlushPending and is sent after onCompleted.
        List<EventModel> oldEvents = mStorage.getEvents(mIdentity);
        mReporter.reportEvent(oldEvents, this);
    }

    // implements IConnectivityListener

    @Override
    public void notifyOffline() {
        isOnline = false;
    }

    @Override
    public void notifyOnline() {
        isOnline = true;
        tryFlush();
    }

    @Override
    protected EventsManager create(Identity identity) {
        return new EventsManager(identity);
    }

}
