package com.cyvora.mnjt.pay.model;

import com.cyvora.mnjt.Constants;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback_CJ;
import com.cyvora.mnjt.biztool.http.BaseServer_CJ;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.pay.bean.OrderInfo;
import com.cyvora.mnjt.pay.bean.PayOrderInfo;
import com.cyvora.mnjt.web.net.http.MopHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * The two pay requests to the game's pay server, whose host the game sets (MNJTPayDomain):
 * create the order (payBefore), then get its pay data (toPayFor).
 */
public class PayModel {

    private static final PayModel INSTANCE = new PayModel();

    private volatile String payHost;

    public static PayModel getInstance() {
        return INSTANCE;
    }

    /**
     * The host with or without a trailing slash, e.g. "https://pay.host" or "https://pay.host/".
     */
    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public void createOrder(Map<String, Object> params, RequestDataListener<OrderInfo> listener) {
        Map<String, String> paramMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            paramMap.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        MopHttp.postWithBpSign(url(Constants.URL_CREATE_ORDER), paramMap, new BaseRequestCallback_CJ<OrderInfo>() {
            @Override
            public void success(OrderInfo dataBean, BaseServer_CJ baseServer, String result) {
                listener.onSuccess(dataBean);
            }

            @Override
            public void error(String code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    public void pay(Map<String, String> params, RequestDataListener<PayOrderInfo> listener) {
        MopHttp.postWithBpSign(url(Constants.URL_TO_PAY_ORDER), params, new BaseRequestCallback_CJ<PayOrderInfo>() {
            @Override
            public void success(PayOrderInfo dataBean, BaseServer_CJ baseServer, String result) {
                listener.onSuccess(dataBean);
            }

            @Override
            public void error(String code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    private String url(String path) {
        String host = payHost;
        if (host != null && host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + path;
    }
}
