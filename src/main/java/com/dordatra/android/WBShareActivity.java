/*
 * Supplies the share-callback activity; its constructor only references the hot-fix Hack class.
 */
package com.dordatra.android;

import com.dodola.rocoo.Hack;
import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 此activity主要担任微博分享的回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
    public WBShareActivity() {
        // 热修复所需的类引用
        Class<Hack> hackClass = Hack.class;
    }
}
