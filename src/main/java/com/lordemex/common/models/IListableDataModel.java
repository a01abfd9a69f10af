/*
 * Lets a model give a title and subtitle for display in lists.
 */
package com.lordemex.common.models;

public interface IListableDataModel {
    public static class UserFriendlyDescription {
        public String title;
        public String subTitle;
    }
    UserFriendlyDescription getUserFriendlyDescription();
}
