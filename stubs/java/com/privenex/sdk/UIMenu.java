// Stands in for the office framework type com.privenex.sdk.UIMenu.
package com.privenex.sdk;

public enum UIMenu { EXPORT, SAVE_AS }
