/*
 * Declares event reporting: a list of EventModel items is passed with the EventsManager,
 * optionally tagged with a cancellable owner.
 */
package com.lordemex.common.managers;

import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.models.EventModel;

import java.util.List;

public interface IEventReporter {

    void reportEvent(final INetworkCancellable ownerTag, final List<EventModel> events, final EventsManager eventsManager);

    void reportEvent(final List<EventModel> events, final EventsManager eventsManager);
}
