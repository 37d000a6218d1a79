// Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): base of WeChat's answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -4;
    }
}
