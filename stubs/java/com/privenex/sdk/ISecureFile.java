// Stands in for the office framework type com.privenex.sdk.ISecureFile: the host's file access for memory open.
package com.privenex.sdk;

public interface ISecureFile {
    enum IFT_MODE { READ, SAVE }

    int prepareFileTransfer(IFT_MODE mode, String filePath);
    byte[] readFileData(String filePath);
    void saveFileData(String filePath, byte[] data, boolean isFinal);
    void endFileTransfer(IFT_MODE mode, String filePath);
    long length(String filePath);
    void onError(String errString);
    void IsExportPdf(boolean bExport);
    String getFileNameForZeroBytePPT(String filePath);
}
