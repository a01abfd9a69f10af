// Stands in for the office framework type com.privenex.engine.api.property.PropertyDelegate: drawing-object property commands.
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;

class PropertyDelegate extends BaseEngineAPI {
    void setAlign(ObjectAPI.ObjectAlign eAlignType) { mEvInterface.ISetMultiObjectAlign(eAlignType.ordinal(), 0); }
}
