/*
 * Lifecycle callbacks that an activity helper implements.
 */
package com.lordemex.common.interfaces;

public interface IActivityHelper {
	void resume();
	void pause();
	void create();
	void destroy();
}
