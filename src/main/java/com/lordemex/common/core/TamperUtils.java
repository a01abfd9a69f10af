/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordemex.common.core;

public class TamperUtils {
}
