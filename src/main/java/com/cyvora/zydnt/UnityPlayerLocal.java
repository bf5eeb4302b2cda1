/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvora.zydnt;

public class UnityPlayerLocal {
}
