package com.cyvora.mnjt.web.utils;

import com.cyvora.mnjt.utils.Utils;

import java.util.Map;

/**
 * @desc 统计帮助类
 **/
public class StatisticsHelp {
    /**
     * H5页面统计点击事件
     *
     * @param params
     */
    public static boolean h5StaticsClick(Map<String, String> params) {
        // Returns true only when a click was reported. It returns false for an empty map or when
        // all four fields are blank.
        if (Utils.isEmpty(params)) {
            return false;
        }
        String actId = params.get("act_id");  //社活动入口ID，必填
        String subActId = params.get("sub_act_id");//社活动 ID，必填
        String materialId = params.get("material_id");//点击位置id，必填
        String type = params.get("type");//类型，必填

        //必填都为空要过滤
        if (Utils.trimToEmptyNull(actId) &&
                Utils.trimToEmptyNull(subActId) &&
                Utils.trimToEmptyNull(materialId) &&
                Utils.trimToEmptyNull(type)) {
            return false;
        }

        // At least one field passed the check. The others may still be null and are passed on as
        // they are.
        staticsClick(actId, subActId, materialId, type);
        return true;
    }

    /**
     * 统计点击事件
     *
     * @param actId       社活动入口ID，必填
     * @param subActId    社活动 ID，必填
     * @param materialId  点击位置id，必填
     * @param type        类型，必填
     */
    public static void staticsClick(String actId, String subActId, String materialId, String type) {
        // Report errors are swallowed, so statistics never interrupt the caller.
        try {
            StatisticsModel.getInstance().staticsClick(actId, subActId, materialId, type);
        } catch (Exception e) {
        }
    }

    /**
     * 统计点击事件 (materialId, subActId)
     *
     * @param actId       社活动入口ID，必填
     * @param subActId    社活动 ID，必填
     * @param type        类型，必填
     */
    public static void staticsClick(String actId, String subActId, String type) {
        // subActId is sent as both the activity ID and the material ID.
        staticsClick(actId, subActId, subActId, type);
    }
}
