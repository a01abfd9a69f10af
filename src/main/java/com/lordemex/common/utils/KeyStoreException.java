package com.lordemex.common.utils;

public class KeyStoreException extends Exception {

}
