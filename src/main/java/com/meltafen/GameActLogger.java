/*
 * Passes a filled activity bean straight to ActivityLogger.appAct, adding no checks or data of its
 * own.
 */
package com.meltafen;

import com.xm.xmlog.bean.XMActivityBean;
import com.xm.xmlog.logger.ActivityLogger;

public class GameActLogger {
    public static final String ACTENTRY_1001 = "okgame1001";
    public static final String ACTENTRY_1002 = "okgame1002";

    /**
     * 上报游戏相应的数据
     *
     * @param bean 需要传入游戏内相应数据
     */
    public static void logReport(XMActivityBean bean) {
        ActivityLogger.appAct(bean);
    }
}
