/*
 * Receives permission results; the per-permission hooks do nothing unless overridden, while
 * granted and denied must be implemented.
 */
package com.github.calsato;

public abstract class PermissionCallback {
    public abstract void granted();

    public void eachGranted(String permission) {
    }

    public void eachDenied(String permission) {
    }

    public abstract void denied(String failedPermission);
}
