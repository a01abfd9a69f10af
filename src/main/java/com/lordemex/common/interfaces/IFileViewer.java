/*
 * Lets a file viewer report whether it handles closing documents.
 */
package com.lordemex.common.interfaces;

public interface IFileViewer {
	boolean implementsCloseDocument();
}
