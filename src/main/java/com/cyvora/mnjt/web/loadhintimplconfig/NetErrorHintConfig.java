/*
 * make builds a new LoadHintConfig through Builder with layout_empty_net_error as its error layout
 * and does not read this instance's own settings.
 */
package com.cyvora.mnjt.web.loadhintimplconfig;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;

/**
 * 网络加载失败的LoadHintConfig
 */
public class NetErrorHintConfig extends LoadHintConfig {

    public LoadHintConfig make(){
        return  new Builder()
                .setErrorResId(R.layout.layout_empty_net_error).build();
    }
}
