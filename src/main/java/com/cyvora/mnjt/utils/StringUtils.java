package com.cyvora.mnjt.utils;

import com.gx.easttv.core.common.utils.text.StringUtils2;

/**
 * The app's name for the shared string helpers of StringUtils2.
 */
public class StringUtils extends StringUtils2 {
}
