package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platforms.
 */
public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
