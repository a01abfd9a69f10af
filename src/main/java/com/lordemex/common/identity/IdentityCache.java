/*
 * Keeps identities in memory, keyed by id, in front of another IIdentityStorage; writes go to that
 * storage first and the map is updated afterwards. Reads of a single identity check the map first:
 * get leaves a storage hit uncached, while getIdentity and getMaster cache it. getAll reloads the
 * map only when its size differs from the stored count, and event calls go straight to the wrapped
 * storage.
 */
package com.lordemex.common.identity;

import com.lordemex.common.models.EventModel;
import com.lordemex.common.virt.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityCache implements IIdentityStorage {
    private static final String TAG = "IdentityCache";
	/**
	 * Maps Identity.getId() to the instance last cached, so callers asking for the same id get the
	 * same object while it stays cached.
	 */
	private Map<String, Identity> cache;
	private IIdentityStorage storage; 
    
    public IdentityCache(IIdentityStorage storage) {
        this.storage = storage;
    	this.cache = new HashMap<String, Identity>();
	}
    private Identity put(Identity identity) {
        Utils.logD(TAG,"cache store: "+ identity.getId()+" "+identity.toJson());
        // Replaces any entry with the same id and returns the one it displaced.
        return cache.put(identity.getId(), identity); 
    }
	
    @Override
	public Identity get(String id) throws StorageError {
    	Identity result = cache.get(id); 
		return result != null ? result : storage.get(id);
	}

	@Override
	public Identity create(Identity identity) throws StorageError {
		Identity result = storage.create(identity);
		// Caches the argument rather than the value storage returned; a StorageError from create
		// is thrown before this line, so the cache stays unchanged.
		put(identity);
		return result;
	}

	@Override
	public Identity save(Identity identity) throws StorageError {
		Identity result = storage.save(identity);
		// Compares references: the map is updated only when storage returned an object other than
		// the cached one, such as a fresh instance or an id not yet cached.
		if (result != cache.get(result.getId()) ) {
			Utils.logD(TAG, "Cached and saved not identical!");
			put(result);
		}
		return result;
	}

	@Override
	public synchronized List<Identity> getAll() throws StorageError {
	    int cachedCnt = cache.values().size();
	    List<Identity> allIdentities = storage.getAll();
	    
	    // Example: with two cached and three stored, all three are reloaded; with two and two, the
	    // cached values are returned without further reads. Entries are only added or replaced
	    // here, never removed.
	    if ( cachedCnt != allIdentities.size() ) {
	        for ( Identity identity : allIdentities ) {
	            put(identity);
	        }
	    }
		// Returns a copy, so callers may change the list without touching the map.
		return new ArrayList<Identity>(cache.values());
	}

	@Override
	public boolean delete(Identity identity) throws StorageError {
		boolean result = storage.delete(identity);
		// The entry is dropped only after storage reports success, so a failed delete leaves the
		// cached identity in place.
		if ( result == true ) {
			cache.remove(identity.getId());
		}
		return result;
	}

	@Override
	public int count() throws StorageError {
		return storage.count();
	}

	@Override
	public Identity getMaster() throws StorageError {

	  // Checks cache for master first
	  for (Identity i : cache.values()) {
      // Returns the first cached identity flagged master, in HashMap iteration order; storage is
      // asked only when no cached identity is master.
      if (i.isMaster()) {
        return i;
      }
    }

	  Identity stored = storage.getMaster();
	  if (stored != null) {
	    put(stored);
	  }
	  return stored;
	}

	@Override
	public Identity getIdentity(String id) throws StorageError {
		Identity result = cache.get(id); 
		// Unlike get, this caches whatever it finds, including a value already in the map.
		Identity found = result != null ? result : storage.getIdentity(id);
	    if (found != null) {
	        put(found);
	    }
	    return found;
	}
	
	@Override
	public boolean storeEvents(Identity identity, List<EventModel> events)
			throws StorageError {
		return storage.storeEvents(identity, events);
	}
	
	@Override
	public boolean storeEvent(Identity identity, EventModel value)
			throws StorageError {
		return storage.storeEvent(identity, value);
	}
	
	@Override
	public List<EventModel> getEvents(Identity identity) throws StorageError {
		return storage.getEvents(identity);
	}
	
	@Override
	public boolean deleteEvents(Identity identity, List<EventModel> events)
			throws StorageError {
		return storage.deleteEvents(identity, events);
	}
    
}
