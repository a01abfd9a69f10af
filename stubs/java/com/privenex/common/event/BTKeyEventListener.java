// Stand-in for the office framework type com.privenex.common.event.BTKeyEventListener: only the members this project's code uses.
package com.privenex.common.event;

/** Keys of a Bluetooth keyboard. */
public class BTKeyEventListener {
}
