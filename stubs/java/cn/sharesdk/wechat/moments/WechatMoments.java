// Stand-in for ShareSDK (not served): the name of the WeChat timeline platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
