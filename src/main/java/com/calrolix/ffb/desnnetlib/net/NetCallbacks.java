/*
 * Holds only ResultCallback, which reports a NetworkReasonEnums reason with a message, or success
 * with a raw List.
 */
package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * 指令下发的结果回调
 */
public class NetCallbacks {

    /** 在主线程回调; 成功时为应答 data 中的条目 */
    public interface ResultCallback {
        void onFail(NetworkReasonEnums reason, String message);

        void onSuccess(List result);
    }
}
