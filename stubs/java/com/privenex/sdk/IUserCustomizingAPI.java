// Stands in for the office framework type com.privenex.sdk.IUserCustomizingAPI.
package com.privenex.sdk;

public interface IUserCustomizingAPI {
    enum ICON_THEME { DEFAULT, WHITE }
}
