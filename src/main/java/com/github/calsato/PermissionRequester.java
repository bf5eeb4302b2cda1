/*
 * Single entry point for asking permissions and reporting their outcome to a callback.
 */
package com.github.calsato;

public interface PermissionRequester {
    void request(String[] permissions, PermissionCallback callback);
}
