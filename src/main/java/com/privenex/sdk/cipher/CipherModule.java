/*
 * Base class for file ciphers that plug into the ISecureFile transfer protocol.
 * prepareFileTransfer chooses decryption for READ and encryption for SAVE and opens the stream.
 * readFileData or saveFileData then passes each chunk through the subclass's update.
 * endFileTransfer closes the streams and calls doFinal. cryptFile runs the same init, update and
 * doFinal sequence over a whole file in one call. The key, mode, streams and read buffer are
 * shared instance state, so each instance serves one transfer at a time.
 */
package com.privenex.sdk.cipher;

import android.app.Activity;

import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.PLFile;
import com.privenex.sdk.ISecureFile;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;

public abstract class CipherModule implements ISecureFile{

    public static enum CIPHER_MODE {
        ENC, DEC
    }

    /**
     * The chunk size for readFileData; cryptFile uses its own 4 KB buffer instead.
     */
    protected final int BUFFER_SIZE = 16 * 1024;    // 16k

    protected FileInputStream mFI;
    protected FileOutputStream mFO;

    protected byte[] mReadBuffer;

    protected byte[] mKey;

    protected CIPHER_MODE mMode;


    static {
        // The native library is loaded when the class initializes, before any constructor can
        // reach EvInterface.
        System.loadLibrary("polarisoffice8");
    }


    public CipherModule( byte[] key, Activity activity ) throws InvalidKeyException {

        mKey = key;
        // 키가 NULL일 때 엔진에서 읽어와서 셋팅
        if(mKey == null) {
            // With no key supplied, a 16-byte key is requested from the engine.
            // getInterface(activity) is called first and its result ignored, and the key then
            // comes from the no-argument getInterface().
            int key_length = 16;
            EvInterface.getInterface(activity);
            mKey = EvInterface.getInterface().IGetSecretKey( key_length );
        }


        int length = mKey.length;
        // 16, 24 and 32 bytes are the AES-128, AES-192 and AES-256 key sizes. Any other length,
        // including one returned by the engine, makes the constructor throw.
        if ( length != 16 && length != 24 && length != 32 )
            throw new InvalidKeyException("invalid key. key length must be 16 or 24 or 32 current key length = " + length);

    }

    /**
     * Only records the mode. AESModule calls this through super before it creates its Cipher.
     */
    public void init( CIPHER_MODE mode ) {

        mMode = mode;
    }

    @Override
    public long length( String filePath) {
        PLFile file = new PLFile( filePath);
        return file.length();
    }

    @Override
    public int prepareFileTransfer( IFT_MODE mode, String filePath) {

        // init runs before the stream opens, so the mode is set even when opening fails.
        init( mode == IFT_MODE.READ ? CIPHER_MODE.DEC : CIPHER_MODE.ENC );

        int fileSize = 0;

        try {
            PLFile file = new PLFile( filePath);

            if( mode == IFT_MODE.READ) {
                mFI = new FileInputStream(file);
                // The size is narrowed to int and stays 0 for SAVE or on failure.
                fileSize = (int)file.length();

            }else if( mode == IFT_MODE.SAVE ) {
                mFO = new FileOutputStream(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSize;
    }

    @Override
    public byte[] readFileData(String filePath) {

        // The buffer is allocated lazily and reset to null in endFileTransfer, so each transfer
        // starts with a full 16 KB buffer.
        if( mReadBuffer == null ) {
            mReadBuffer = new byte[ BUFFER_SIZE ];
        }

        byte[] resultBuffer = null;

        try {
            int readCnt;

            if ((readCnt = mFI.read(mReadBuffer)) > 0) {

                // When available() reports 0, this chunk is treated as the end of the file, which
                // tells update to finish the cipher. For example, a 40,000-byte file reads 16,384,
                // 16,384, then 7,232 bytes, and only the third read sees 0 available.
                boolean isLast = mFI.available() > 0 ? false : true;

                // A short read shrinks the read buffer for the following reads
                if ( readCnt != mReadBuffer.length) {
                    byte[] tmpBuffer = new byte[readCnt];
                    System.arraycopy(mReadBuffer, 0, tmpBuffer, 0, readCnt);
                    mReadBuffer = tmpBuffer;
                }

                resultBuffer = update( mReadBuffer, isLast );
            }

        } catch (Exception e) {
        }

        // Null here means end of stream, or an exception that was discarded without a trace.
        return resultBuffer;
    }

    @Override
    public void saveFileData(String filePath, byte[] data ,boolean isRemoveFilePath) {

        try {

            // The third argument is forwarded as isLast, so the caller passes true with the final
            // chunk to make the cipher finish and pad.
            mFO.write( update( data, isRemoveFilePath ) );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endFileTransfer(IFT_MODE mode, String filePath) {

        mReadBuffer = null;

        try {

            if( mFI != null ) {
                mFI.close();
                mFI = null;
            }

            if( mFO != null ) {
                mFO.close();
                mFO = null;
            }

            // doFinal runs after the streams close. For AESModule it drops the Cipher, which is
            // why prepareFileTransfer calls init before the next transfer.
            doFinal();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract byte[] update( byte[] buffer, boolean isLast );

    public abstract void doFinal();

    public void cryptFile( CIPHER_MODE mode, String inFilePath, String outFilePath ){

        // A standalone whole-file pass: it sets the mode, then copies inFilePath to outFilePath
        // through update in 4 KB chunks.
        init( mode );

        FileInputStream in = null;
        FileOutputStream output = null;
        try {

            in = new FileInputStream( inFilePath );
            PLFile out = new PLFile( outFilePath );

            // Any existing output file is deleted first, so the new stream starts from an empty
            // file.
            if(out.exists() == true) {
                out.delete();
            }

            output = new FileOutputStream( out );

            byte[] buffer = new byte[1024 * 4];

            int length;

            boolean isLast;
            do {
                length = in.read(buffer);

                // A short read shrinks the buffer to its exact length, so update sees only real
                // bytes. For example, 10,000 bytes are read as 4,096, 4,096, then 1,808.
                if( length != buffer.length ) {
                    byte[] tmpBuffer = new byte[ length ];
                    System.arraycopy( buffer, 0, tmpBuffer, 0, length );

                    buffer = tmpBuffer;
                }

                // The loop stops after the chunk past which no bytes remain available, and that
                // chunk is the one sent with isLast true.
                isLast = in.available() > 0 ? false : true;

                output.write( update( buffer, isLast ) );

            } while(isLast == false);

            in.close();
            output.close();

            // doFinal runs only when the copy completes; an exception skips it and goes straight
            // to the finally block.
            doFinal();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed again in case an exception left them open; closing a file
            // stream that is already closed has no effect.
            closeQuietly( in );
            closeQuietly( output );
        }
    }

    private static void closeQuietly( Closeable c ) {
        if( c == null ) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errString) {

    }

	@Override
	public String getFileNameForZeroBytePPT(String strOriginPath) {

		String strFilepath = "";
		// Everything before the last slash is kept as the folder; a path with no slash is used
		// whole as the folder. For example, /sdcard/docs/a.ppt gives /sdcard/docs, and
		// Untitled.pptx is placed there through PLFile.
		if(strOriginPath.contains("/")) {
			strFilepath = strOriginPath.substring(0, strOriginPath.lastIndexOf("/"));
		}
		else {
			strFilepath = strOriginPath;
		}
		String strDefaultFileName = "Untitled";
		String strDefaultFileExt = ".pptx";
		PLFile file = new PLFile(strFilepath, strDefaultFileName + strDefaultFileExt);
		return file.getAbsolutePath();
	}
}
