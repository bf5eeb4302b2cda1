package com.cyvora.mnjt.web.net;

import java.io.Serializable;

/**
 * 接口的公共返回字段Bean
 *
 */
public class BaseServer implements Serializable {


    /**
     * code码
     */
    public String code;
    /**
     * 返回文字
     */
    public String msg;
    /**
     * token
     */
    public String token;


}
