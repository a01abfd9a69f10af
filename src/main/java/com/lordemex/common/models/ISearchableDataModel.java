package com.lordemex.common.models;

/**
 * Implementations return the text that list filters match against.
 */
public interface ISearchableDataModel {
    /**
     * To be used in list filtering operations.
     * @return The searchable portion of a DB.
     */
    String getSearchableString();
}
