package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (not the real SDK): the fields of a request to WeChat.
 */
public abstract class BaseReq {
    public String openId;
}
