/*
 * Joins activity lifecycle callbacks and session timeout notifications in one type.
 */
package com.lordemex.common.interfaces;

public interface IAuthenticatedActivityHelper extends IActivityHelper, ISessionTimeoutSink {

}
