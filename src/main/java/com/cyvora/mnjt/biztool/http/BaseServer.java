/*
 * Top-level envelope fields that Gson fills from a successful response body.
 */
package com.cyvora.mnjt.biztool.http;

import java.io.Serializable;

public class BaseServer implements Serializable {

    public int code;
    public String msg;
    public String token;
}
