/*
 * Maps a hint type code to a freshly built LoadHintConfig for the network-error screen.
 */
package com.cyvora.mnjt.web.loadhintimplconfig;

import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigFactory {

    /**
     * Source retention only, so it documents intent but does not restrict the values callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigType {
    }

    public interface ConfigEnum {
        //网络异常 展示刷新按钮
        int NET_ERROR = 1;
        //网络异常 不展示刷新按钮
        int NET_ERROR_NO_REFRESH = 2;
    }

    public static LoadHintConfig getConfig(@ConfigType int type) {
        switch (type) {
            case ConfigEnum.NET_ERROR_NO_REFRESH:
                return new NetErrorHintNoRefreshConfig().make();
            case ConfigEnum.NET_ERROR:
            // Any other code, such as 0 or 99, gets the config with the refresh button.
            default:
                return new NetErrorHintConfig().make();
        }
    }

}
