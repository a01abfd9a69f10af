/*
 * Defines shared string constants: four keys whose values equal their own field names, and one
 * dotted action string.
 */
package com.lordemex.common.services;

public class GcmConstants 
{
    static public final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    static public final String EXTRA_DOC_ID = "EXTRA_DOC_ID";

    static public final String EXTRA_TITLE = "EXTRA_TITLE";

    static public final String EXTRA_SAVE_PATH = "EXTRA_SAVE_PATH";
    
	static public final String BROADCAST_ACTION_CLOSE_DOC = "com.selsafen.action.close_doc";

}
