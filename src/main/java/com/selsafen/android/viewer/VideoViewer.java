/*
 * Reports that this viewer does not implement close-document handling.
 */
package com.selsafen.android.viewer;

import com.lordemex.common.interfaces.IFileViewer;

public class VideoViewer implements IFileViewer {

	@Override
	public boolean implementsCloseDocument() {
		return false;
	}

}
