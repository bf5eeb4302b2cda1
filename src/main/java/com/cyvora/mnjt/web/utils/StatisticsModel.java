/*
 * Reports an activity click event to the XM log library: the four click fields are copied into an
 * XMActivityBean and handed to XMLogManager.
 */
package com.cyvora.mnjt.web.utils;

import com.gx.easttv.core.common.infrastructure.model.AbsModel;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

public class StatisticsModel extends AbsModel {

    /**
     * The shared instance is obtained through AbsModel's getInstance(Class).
     */
    public static StatisticsModel getInstance() {
        return getInstance(StatisticsModel.class);
    }

    /**
     * 统计点击事件
     *
     * @param actId       社活动入口ID，必填
     * @param subActId    社活动 ID，必填
     * @param materialId  点击位置id，必填
     * @param type        类型，必填
     */
    public void staticsClick(String actId, String subActId, String materialId, String type) {
        // actId fills both the entry ID and the activity ID, and the entry type is fixed to
        // "entry". Each null argument is sent as the text "null" rather than left out.
        XMActivityBean bean = new XMActivityBean.Builder()
                .setActentryid(actId == null ? "null" : actId)
                .setEntrytype("entry")
                .setActid(actId == null ? "null" : actId)
                .setSubactid(subActId == null ? "null" : subActId)
                .setMaterialid(materialId == null ? "null" : materialId)
                .setType(type == null ? "null" : type)
                .build();
        XMLogManager.getInstance().reportActivityLog(bean);
    }
}
