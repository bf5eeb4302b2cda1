/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyvora.mnjt.biztool;

public class Singleton {

}
