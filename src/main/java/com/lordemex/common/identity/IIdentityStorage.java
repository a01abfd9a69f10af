package com.lordemex.common.identity;

import com.lordemex.common.models.EventModel;

import java.util.List;

/**
 * Storage for Identity
 * 
 *
 */
public interface IIdentityStorage {
	
	/**
	 * Unchecked, so storage failures reach callers of every method below without a throws clause
	 * or catch.
	 */
	public static class StorageError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		
		public StorageError() {
			super();
		}
		
		public StorageError(String msg) {
			super(msg);
		}
	}

	/**
	 * Retrieve all identities
	 */
	public abstract List<Identity> getAll() throws StorageError;

	/**
	 * Persist an {@link Identity}. If a previous one exists, 
	 * it will be overriden!
	 * 
	 * @param identity
	 * @return
	 */
	public abstract Identity save(Identity identity) throws StorageError;
	
	/**
	 * Returns the identity that is the 
	 * primary tenant / master identity
	 * 
	 * @return
	 */
	public abstract Identity getMaster() throws StorageError;
	
	/**
	 * Deletes an identity. 
	 * Note that the identity remains valid, 
	 * even though it is removed from storage.
	 * 
	 * @param identity
	 * @return
	 */
	public abstract boolean delete(Identity identity) throws StorageError;

	/**
	 * Count the number of stored identities
	 * @return
	 */
	public abstract int count() throws StorageError;
	
	/**
	 * Tries to find an uniquely identifying identity.
	 * I.e. a specific tenant on a specific host. 
	 * 
	 * @param id
	 * @return the identity or null, if not found. 
	 */
	public abstract Identity getIdentity(String id)  throws StorageError;
	
	/**
	 * Create a new identity. If the identity exists
	 *  or already has a storage definition, an exception is thrown
	 *  
	 * @param identity
	 */
	public abstract Identity create(Identity identity) throws StorageError;

	/**
	 * Queues a set of events  for an Identity
	 */
	public boolean storeEvents(Identity identity, List<EventModel> events) throws StorageError;
	
	/**
	 * Queues an event for an Identity
	 */
	public boolean storeEvent(Identity identity, EventModel event) throws StorageError;
	
	/**
	 * Retrieves the stored set of events for an Identity
	 * @param identity
	 * @return
	 * @throws StorageError
	 */
	public List<EventModel> getEvents(Identity identity) throws StorageError;

	/**
	 * Deletes a set of events for an Identity
	 * @param identity
	 * @param events
	 * @return
	 * @throws StorageError
	 */
	public boolean deleteEvents(Identity identity, List<EventModel> events) throws StorageError;

	/**
	 * Takes the "tenant:fqdn" key built by Identity.getId(); IdentityCache and IdentityManager
	 * look identities up by that same key.
	 */
	Identity get(String accountId) throws StorageError;
}
