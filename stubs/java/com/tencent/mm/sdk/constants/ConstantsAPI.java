// Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): command types of requests/answers.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
