/*
 * Two string flag names, each equal to its own constant name.
 */
package com.cyvora.mnjt.web.helper;

public interface JsApiFlag {

    String screenFlash = "screenFlash";


    String vibrate = "vibrate";

}
