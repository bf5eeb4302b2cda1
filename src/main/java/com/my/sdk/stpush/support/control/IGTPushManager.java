package com.my.sdk.stpush.support.control;

import android.content.Context;

public interface IGTPushManager {
    void initialize(Context context);
}
