/*
 * Generic over the helper type; an implementer builds its own helper.
 */
package com.lordemex.common.interfaces;

public interface ICommonActivityMethods<Helper_T> {
	Helper_T createActivityHelper();
}
