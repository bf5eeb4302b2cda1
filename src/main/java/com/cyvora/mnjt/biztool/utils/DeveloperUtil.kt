/*
 * Declares DeveloperUtil as an empty class with no members or behavior.
 */
package com.cyvora.mnjt.biztool.utils

class DeveloperUtil
