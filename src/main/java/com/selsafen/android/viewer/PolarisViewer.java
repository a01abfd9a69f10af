/*
 * Reports that this viewer implements close-document handling by returning true.
 */
package com.selsafen.android.viewer;

import com.lordemex.common.interfaces.IFileViewer;

public class PolarisViewer implements IFileViewer {

	@Override
	public boolean implementsCloseDocument() {
		return true;
	}

}
