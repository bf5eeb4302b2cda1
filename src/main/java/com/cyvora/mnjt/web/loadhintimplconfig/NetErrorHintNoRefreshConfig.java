/*
 * Same as NetErrorHintConfig except the error layout is layout_empty_net_error_no_refresh; each
 * make call returns a new config.
 */
package com.cyvora.mnjt.web.loadhintimplconfig;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;

/**
 * 网络加载失败的LoadHintConfig
 */
public class NetErrorHintNoRefreshConfig extends LoadHintConfig {

    public LoadHintConfig make() {
        return new Builder()
                .setErrorResId(R.layout.layout_empty_net_error_no_refresh).build();
    }
}
