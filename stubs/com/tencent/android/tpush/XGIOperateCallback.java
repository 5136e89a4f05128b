/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGIOperateCallback (XG push SDK, not
 * served): the result callback of XGPushManager.registerPush.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
