/*
 * Passes file bytes through unchanged, with no encryption, under the ISecureFile transfer
 * protocol. prepareFileTransfer opens a stream for READ or SAVE. readFileData or saveFileData then
 * moves the bytes, and endFileTransfer closes the stream. All state sits in the two stream fields
 * and one 64 KB buffer, so one instance serves one transfer at a time, and the calls have to come
 * in that order.
 */
package com.privenex.sdk;

import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;

public class ISecureFileImpl implements ISecureFile{

    private PLFileInputStream mFIS;
    private PLFileOutputStream mFOS;

    /**
     * This is the chunk size for readFileData, and the same array is reused on every call.
     */
    private  byte[] mBuffer = new byte[ 1024 * 64 ];

    @Override
    public int prepareFileTransfer(IFT_MODE mode, String filePath) {

        // The size stays 0 for SAVE and when opening fails, because the exception is only printed.
        int fileSize = 0;

        try {
            PLFile file = new PLFile( filePath);

            if( mode == IFT_MODE.READ) {
                mFIS = new PLFileInputStream(file);
                // The long length is narrowed to int before it is returned.
                fileSize = (int)file.length();

            }else if( mode == IFT_MODE.SAVE ) {
                mFOS = new PLFileOutputStream(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSize;
    }

    @Override
    public void endFileTransfer(IFT_MODE mode, String filePath) {

        try {

            // Both streams are checked, so cleanup works whichever mode opened them; mode and
            // filePath are not consulted. Setting the fields to null lets the next prepare start
            // fresh.
            if( mFIS != null ) {
                mFIS.close();
                mFIS = null;
            }

            if( mFOS != null ) {
                mFOS.flush();
                mFOS.close();
                mFOS = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] readFileData(String filePath) {

        int readCount = -1;
        byte[] resultBuffer = null;

        try {
            // read returns -1 at end of stream, which leaves resultBuffer null, so a null result
            // marks either the end or a failed read.
            readCount = mFIS.read( mBuffer );

            if( readCount > 0 ) {
                if( readCount == mBuffer.length ) {
                    // A full 64 KB read returns mBuffer itself, so the next call overwrites what
                    // the caller holds. A short read, for example 1,000 bytes, gets a new array of
                    // exactly that length.
                    resultBuffer = mBuffer;
                }else {
                    resultBuffer = new byte[ readCount ];
                    System.arraycopy(mBuffer, 0, resultBuffer, 0, readCount);
                }
            }

        } catch (Exception e) {
        }

        return resultBuffer;
    }

    @Override
    public void saveFileData(String filePath, byte[] data, boolean isRemoveFliePath) {
        try {
            // The bytes are written as given; the path and flag arguments are not used.
            mFOS.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long length(String filePath) {
        PLFile file = new PLFile( filePath);

        return file.length();
    }

    @Override
    public void onError(String errString) {

    }

    @Override
    public void IsExportPdf(boolean bExport) {

    }

	@Override
	public String getFileNameForZeroBytePPT(String strPath) {

		// The path comes back unchanged, whereas CipherModule builds an Untitled.pptx path in the
		// same folder.
		return strPath;
	}
}
