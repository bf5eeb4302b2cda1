/*
 * Declares a utility class that has no fields or methods.
 */
package com.cyvora.mnjt.login.phone;

public class AutoLoginUtils {

}
