package com.my.sdk.stpush.open;

/**
 * The name of this package and class, checked against the class's own name at run time.
 */
public class ModelConfig {
    public static final String PACKAGE_NAME = "com.my.sdk.stpush.open";
    public static final String FULL_CLASS_NAME = "com.my.sdk.stpush.open.ModelConfig";
}
