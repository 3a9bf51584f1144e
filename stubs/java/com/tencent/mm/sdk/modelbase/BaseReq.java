// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq); outside code with no served package.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request the app hands to IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
