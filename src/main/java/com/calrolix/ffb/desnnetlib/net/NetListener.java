/*
 * Holds only Callback, which reports failure with a reason and message, or success with a raw
 * List.
 */
package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * 接口调用的结果监听
 */
public class NetListener {

    /** 在主线程回调; 成功时为应答 data 中的条目 */
    public interface Callback {
        void onFailure(NetworkReasonEnums reason, String message);

        void onSuccess(List result);
    }
}
