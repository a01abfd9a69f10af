// Stands in for the office framework type com.privenex.sdk.IUserCustomValue.
package com.privenex.sdk;

public interface IUserCustomValue {
    enum VALUE_TYPE { TEXTEDIT_INPUTTYPE }

    Object onGetCustomValue(VALUE_TYPE type);
}
