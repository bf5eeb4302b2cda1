/*
 * Declares PushHelper, a public class with no members.
 */
package com.my.sdk.stpush.common.inner;

public class PushHelper {
}
