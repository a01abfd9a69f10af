/*
 * Marker interface with no methods; implementing it only tags types.
 */
package com.lordemex.common.interfaces;

public interface INetworkCancellable {

}
