package com.lordemex.common.core;

import android.util.Log;

import com.privenex.sdk.ISecureFile;

public class VeraSecureFileImpl implements ISecureFile {
    static String TAG = VeraSecureFileImpl.class.getSimpleName();
    /**
     * Each native read asks for 16 KiB. For example, a 40000-byte file comes back as 16384, 16384
     * and 7232 bytes, then an empty array.
     */
    static final int READ_CHUNK_SIZE = 16*1024;

    private long nBytesTransferredSoFar = 0;
    private static long fileSize = -1;
    /**
     * Method to prepare a transfer: resets the transfer state and, in read mode,
     * fetches the file size
     *
     * @param iFT_Mode SECURE_FILE Mode :
     *                 @value IFT_MODE. SAVE for writing or
     *                 @value IFT_MODE. READ for reading
     * @param filePath complete file path.
     * @return the file size in read mode, 0 otherwise.
     */
    @Override
    public int prepareFileTransfer(IFT_MODE iFT_Mode, String filePath)
    {
        // Resets the offset for both modes, so a save writes from offset 0 rather than after
        // earlier data.
        nBytesTransferredSoFar = 0;
        fileSize = -1;

        if(iFT_Mode==IFT_MODE.READ) {
            // open for read : set size
            fileSize = PFIface.getVirtualFileSize(filePath);
            return (int)fileSize;
        }
        else if (iFT_Mode == IFT_MODE.SAVE) {
            // for write Do nothing : Append
        }

        return 0;
    }

    /**
     * Method to read a chunk of data from a secure file
     *
     * @param filePath
     * @return a bytes array of read data
     */
    @Override
    public byte[] readFileData(String filePath)
    {
        // Requires a prior READ-mode prepare; with fileSize at -1 this returns an empty array at
        // once. The offset grows by the actual chunk length, not by READ_CHUNK_SIZE.
        if (nBytesTransferredSoFar < fileSize) {
            byte[] chunk = PFIface.read(filePath, READ_CHUNK_SIZE, nBytesTransferredSoFar);
            nBytesTransferredSoFar += chunk.length;
            return chunk;
        }
        else {
            return new byte[0];
        }
    }
    /**
     * Method to write data to a secure file
     *
     * @param filePath
     * @param buffer
     * @param isFinal True if it is the final chunk
     */
    @Override
    public void saveFileData(String filePath, byte[] buffer, boolean isFinal)
    {
        Log.i(TAG, String.format("saveFileData: (%d bytes); isFinal: %b", buffer.length, isFinal));
        int nWritten = PFIface.write(filePath, buffer, nBytesTransferredSoFar);

        // A zero or negative write leaves the offset unchanged, so the next chunk is written at
        // the same position.
        if (nWritten <= 0) {
            Log.i(TAG, filePath + " : nWritten=" + nWritten);
        } else {
            nBytesTransferredSoFar += nWritten;
        }
    }
    /**
     * Method to finish a transfer; after a save the file is truncated to the written size
     *
     * @param iFT_Mode
     * @param filePath
     */
    @Override
    public void endFileTransfer(IFT_MODE iFT_Mode, String filePath)
    {
        Log.i(TAG, "endFileTransfer: " + filePath);
        if (iFT_Mode == IFT_MODE.SAVE)
        {
            Log.i(TAG , String.format("endFileTransfer: Truncating file %s to %d bytes", filePath, nBytesTransferredSoFar));
            // Cuts any old content past the written bytes. For example, saving 1000 bytes over a
            // 5000-byte file leaves 1000.
            PFIface.truncate(filePath, nBytesTransferredSoFar);
        }

        nBytesTransferredSoFar = 0;
        fileSize = -1;
    }

    /**
     * * Method to get the virtual file size
     *
     * @param filePath Absolute Path and Name of the File.
     * @return file size
     */
    @Override
    public long length(String filePath)
    {
        Log.i(TAG, "length: "+filePath);
        return PFIface.getVirtualFileSize(filePath);
    }

    /**
     * * Method to handle an error reported for a file
     *
     * @param fileName File name
     */
    @Override
    public void onError(String fileName) {
        Log.e(TAG, "onError: " + fileName);
    }

    /**
     * Method to send notification for Pdf file.
     * @param isPdf
     */
    @Override
    public void IsExportPdf(boolean isPdf) {
        Log.i(TAG, "IsExportPdf: "+isPdf);
    }

    /**
     * Method to get file name if file size is zero.
     * @param filePath Absolute Path and Name of the File
     * @return always null.
     */
    @Override
    public String getFileNameForZeroBytePPT(String filePath)
    {
        return null;
    }
}
