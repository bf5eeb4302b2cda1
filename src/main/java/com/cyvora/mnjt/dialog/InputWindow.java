/*
 * Declares an empty package-private class with no members.
 */
package com.cyvora.mnjt.dialog;

class InputWindow {
}
