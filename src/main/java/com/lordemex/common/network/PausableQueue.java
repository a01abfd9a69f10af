package com.lordemex.common.network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.lordemex.common.virt.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue which can be paused by user and allowed to resume.
 */
public class PausableQueue extends RequestQueue{

    private static final String TAG = PausableQueue.class.getSimpleName();

    /**
     * While true, add() holds requests in pauseQueue instead of handing them to the parent queue.
     */
    private volatile boolean mPaused;
    List<Request<?>> pauseQueue;

    public PausableQueue(Cache cache, Network network, int threadPoolSize,
            ResponseDelivery delivery) {
        super(cache, network, threadPoolSize, delivery);
        initialize();
    }

    public PausableQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
        initialize();
    }

    public PausableQueue(Cache cache, Network network) {
        super(cache, network);
        initialize();
    }

    private void initialize() {
        pauseQueue = new ArrayList<Request<?>>();
    }

    public void pause() {
        this.mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void resume() {
        // Cleared before re-adding so add() forwards each held request to the parent. Otherwise
        // add() would append to the list being iterated and throw ConcurrentModificationException.
        List<Request<?>> held;
        synchronized(pauseQueue) {
            mPaused = false;
            held = new ArrayList<Request<?>>(pauseQueue);
            pauseQueue.clear();
        }

        // Add the requests which weren't cancelled back to the queue
        for (Request<?> req : held) {
            add(req);
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     *
     * @param request The request to service
     * @return The passed-in request
     */
     @Override
    public <T> Request<T> add(Request<T> request) {
        if (!mPaused) {
            return super.add(request);
        } else {

            Utils.logW(TAG, "Queue is paused!");

            synchronized(pauseQueue) {
                if (!mPaused) {
                    return super.add(request);
                }
                pauseQueue.add(request);
            }

            // The request is returned even though it has not been dispatched yet.
            return request;
        }
    }

    /**
     * Adds a Request, dispatching it right away when bypassPause is true
     * even if the queue is paused.
     */
    public <T> Request<T> add(Request<T> request, boolean bypassPause) {
        if (!bypassPause) {
            return add(request);
        } else {
            // Calls the parent directly so the pause check in add() is skipped.
            return super.add(request);
        }
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.
     * @param filter The filtering function to use
     */
    @Override
    public void cancelAll(RequestFilter filter) {

        synchronized(pauseQueue) {

            // Matches are collected first because removing inside the for-each would throw
            // ConcurrentModificationException.
            List<Request<?>> removeQueue = new ArrayList<Request<?>>();

            // Remove matching requests from our queue
            for (Request<?> req : pauseQueue) {

                if (filter.apply(req)) {
                    removeQueue.add(req);
                }
            }

            // Remove from the paused queue
            for (Request<?> req : removeQueue) {
                pauseQueue.remove(req);
            }           
        }

        // Held requests are only removed from pauseQueue, never cancelled. The parent handles
        // requests it has already received.
        super.cancelAll(filter);
    }

    /**
     * Cancels all requests in this queue with the given tag. Equality is by identity.
     */
    @Override
    public void cancelAll(final Object tag) {

        super.cancelAll(tag);

        // This goes through this class's filter override, so held requests with the same tag
        // object are dropped too. A tag that is equal but a different object does not match.
        cancelAll(new RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }
}
