/*
 * Envelope fields for BaseRequestCallback_CJ; code is kept as text.
 */
package com.cyvora.mnjt.biztool.http;

import java.io.Serializable;

public class BaseServer_CJ implements Serializable {
    public String code;
    public String msg;
    public String token;
}
