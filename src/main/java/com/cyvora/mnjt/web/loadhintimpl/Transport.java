/*
 * Receives a context and a status view from LoadLayout.setCallBack.
 */
package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.View;

public interface Transport {

    void order(Context context, View view);
}
