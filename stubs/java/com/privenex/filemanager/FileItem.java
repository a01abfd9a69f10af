// Stand-in for the office framework type com.privenex.filemanager.FileItem: only the members this project's code uses.
package com.privenex.filemanager;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/** One row of the folder picker. */
public class FileItem {
    public String m_strPath;
    public String m_strName;
    public long m_nUpdateTime;

    public String getFullFileName() { return m_strName; }

    public String getDateString(Context context) {
        return DateFormat.getDateFormat(context).format(new Date(m_nUpdateTime));
    }
}
