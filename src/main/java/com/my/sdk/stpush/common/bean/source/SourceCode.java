/*
 * Message-source constants: type values 0 and 1, and codes whose hex values match the number in
 * each name.
 */
package com.my.sdk.stpush.common.bean.source;

/**
 * 消息来源编码
 */
public interface SourceCode {

    int TYPE_DEFAULT = 0x00;

    int TYPE_PRIMARY = 0x01;

    int CODE_100 = 0x64;

    int CODE_101 = 0x65;

    int CODE_102 = 0x66;

    int CODE_103 = 0x67;

    int CODE_104 = 0x68;

    int CODE_105 = 0x69;

}
