/*
 * Callback contract for sending a call to a named game object method.
 */
package com.cyvora.mnjt;

public interface UnityJavaProxy {
    void sendUnityMessage(String gameObject,String method);
}
