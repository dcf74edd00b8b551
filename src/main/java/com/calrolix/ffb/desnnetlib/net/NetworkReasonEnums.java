package com.calrolix.ffb.desnnetlib.net;

/**
 * 请求失败的原因
 */
public enum NetworkReasonEnums {
    /** 连接或读写失败 */
    NETWORK_ERROR,
    /** 服务器应答 success=false */
    SERVER_REFUSED,
    /** 应答无法解析 */
    DATA_ERROR
}
