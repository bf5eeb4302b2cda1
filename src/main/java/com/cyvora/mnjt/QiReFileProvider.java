/*
 * Inherits all behavior from androidx FileProvider without overriding anything.
 */
package com.cyvora.mnjt;

import androidx.core.content.FileProvider;

public class QiReFileProvider extends FileProvider {
}
