// Stand-in for the XM log SDK's com.xm.xmlog.logger.ActivityLogger (no artifact in any registry): a
// second door for activity events, logged like XMLogManager.reportActivityLog.
package com.xm.xmlog.logger;

import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

public class ActivityLogger {

    public static void appAct(XMActivityBean bean) {
        XMLogManager.getInstance().reportActivityLog(bean);
    }
}
