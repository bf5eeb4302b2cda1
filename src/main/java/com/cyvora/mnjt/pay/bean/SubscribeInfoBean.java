package com.cyvora.mnjt.pay.bean;

import com.cyvora.mnjt.login.helper.LoginHelper;

import java.util.List;
import java.util.Map;

/**
 * The VIP page parameters the game hands over (vipPageParams), read by fastjson.
 */
public class SubscribeInfoBean {

    public String roleId;
    public String areaid;
    /**
     * Item id to icon file name.
     */
    public Map<String, String> iconMaps;
    /**
     * "qq", "wx", "mobile" to 1 (show that bind option) or 0.
     */
    public Map<String, Integer> bindFlag;
    /**
     * "1": a visitor binds an account before buying.
     */
    public String bindshowtype;
    public List<String> desc;
    public String monthdesc;
    public String forverdesc;
    public List<Commodity> serverData;

    /**
     * Buying VIP shows the privacy policy when the login does.
     */
    public boolean buyVipIsShowPrivacyPolicy() {
        return LoginHelper.isShowPrivacyPolicy();
    }

    /**
     * One VIP product: type "1" monthly, "2" permanent.
     */
    public static class Commodity {
        public String type;
        public String bought;
        public String discount;
        public String currPrice;
        public String originPrice;
        /**
         * "id|count&id|count..." of the daily reward.
         */
        public String dailyReward;
        public String buyGet;
        public String goodsId;
    }
}
