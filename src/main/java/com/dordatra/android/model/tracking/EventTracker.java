/*
 * Builds analytics records that link each tracked action to the one before it. Every tracking call
 * starts a fresh map, adds its own fields, merges in shared device, app and user fields from
 * buildCommonParams, and hands the map to report. The static ids wholeUuid, currentUuid and
 * parentUuid are shared by all calls. Every call except trackEvent makes a new currentUuid,
 * records the old parentUuid as its parent, then moves parentUuid to the new id, so the records
 * form a chain. initUuid starts the chain and saves wholeUuid in SharedPrefs so a later process
 * can read it back.
 */
package com.dordatra.android.model.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.Logger;

import java.util.TreeMap;
import java.util.UUID;

/**
 * 埋点日志工具，组装日志参数
 */
public class EventTracker {

    /**
     * This is the SharedPrefs key under which initUuid stores wholeUuid and getWholeUuid reads it
     * back.
     */
    private static final String WHOLE_UUID_KEY = "whole_uuid";

    // 完整链路的唯一值
    private static String wholeUuid;
    // 上一个的，用于关联日志的key
    private static String parentUuid;
    // 这一次的操作，用于关联下一个操作，日志的key
    private static String currentUuid;
    // 所有日志都会带的统一参数
    private static TreeMap<String, String> commonParams = new TreeMap<>();

    // 设备类型值
    private static final String deviceTypeValue = "1";
    /**
     * These are the values written to the logType field, one per kind of record.
     */
    private static final String pageStartType = "pageStart";
    private static final String pageEndType = "pageEnd";
    private static final String clickType = "click";
    private static final String locationType = "location";
    private static final String eventType = "event";
    private static final String firstOpenType = "firstOpen";


    /**
     * 生成一个随机uuid
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 创建一个在完整链路中保持唯一的uuid，并保存
     */
    public static void initUuid(Context context) {
        // currentUuid is set to wholeUuid, so a trackEvent made before any other call sets
        // parentUuid to the chain's own id. parentUuid itself is not reset here and keeps any
        // earlier value.
        wholeUuid = randomUuid();
        currentUuid = wholeUuid;
        SharedPrefs.getInstance().putString(context, WHOLE_UUID_KEY, wholeUuid);
    }

    /**
     * 获取wholeUuid，为空时从本地读取
     */
    public static String getWholeUuid(Context context) {
        // Only an empty in-memory value triggers the SharedPrefs read. After initUuid or one
        // successful read, the stored copy is not consulted again in this process.
        if (TextUtils.isEmpty(wholeUuid)) {
            wholeUuid = SharedPrefs.getInstance().getString(context, WHOLE_UUID_KEY);
        }
        return wholeUuid;
    }


    /**
     * 固定不变的一些设备信息，以及当前用户id
     */
    private static TreeMap<String, String> buildCommonParams(Context context) {
        // Device and app fields are filled once per process and kept in the static map. The
        // wholeUuid entry is refreshed on every call below, so a later initUuid shows in the next
        // record.
        if (commonParams.size() <= 0) {

            // 用户唯一值
            commonParams.put("wholeUuid", getWholeUuid(context));

            // 设备类型
            commonParams.put("deviceType", deviceTypeValue);
            // 设备序列号
            commonParams.put("deviceNum", Build.SERIAL);
            // 品牌
            commonParams.put("deviceCustomMaker", Build.BRAND);
            // 系统大版本号
            commonParams.put("deviceVersion", Build.VERSION.SDK_INT + "");
            // 系统版本号
            commonParams.put("deviceSysVersion", Build.VERSION.RELEASE);
            // 生产厂商
            commonParams.put("deviceHardware", Build.MANUFACTURER);
            // 设备型号
            commonParams.put("deviceModel", Build.MODEL);

            // 获取当前版本号
            try {
                // If a package lookup fails, the exception is logged and appVersion and/or
                // speedName are left out. The map is then already non-empty, so the lookup is not
                // retried on later calls.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                commonParams.put("appVersion", packageInfo.versionName);

                // 渠道id，从meta-data读取
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // speedName takes the TD_CHANNEL_ID string from the application's manifest
                // meta-data.
                commonParams.put("speedName", appInfo.metaData.getString("TD_CHANNEL_ID"));// 渠道信息
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(e.getMessage());
            }
        }

        String userId = SharedPrefs.getInstance().getUserId(context);
        // The user id is read on every call, so a changed id shows in the next record. An empty or
        // missing id is sent as "0".
        userId = TextUtils.isEmpty(userId) ? "0" : userId;
        commonParams.put("userId", userId);
        commonParams.put("wholeUuid", getWholeUuid(context));

        // Returns the shared static map itself; callers merge it into their own map rather than
        // adding to it.
        return commonParams;
    }

    /**
     * 日志上报，当前为空实现
     */
    public static void report(TreeMap<String, String> params) {
    }

    /**
     * 手动上传一个自定义事件的日志
     */
    public static void trackEvent(Context context, String clickName) {
        // This local map is the shared static commonParams object itself, not a copy, so it is
        // only read here.
        TreeMap<String, String> commonParams = buildCommonParams(context);

        // Unlike the other tracking calls, this one does not renew currentUuid and sends clickName
        // itself as uuidKey. For example, after trackClick made id A, this call sends parent A and
        // leaves parentUuid at A.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", clickName);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", eventType);

        // putAll runs last, so each common key overwrites the same key set above. That includes
        // wholeUuid, which carries the same current value.
        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }

    /**
     * 手动上传一个自定义事件的日志
     */
    public static void trackEventWithPage(Context context, String operateInfo, String clickName) {
        // A new id is made for each record; it is sent as uuidKey and becomes the parent of the
        // next record.
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", eventType);
        // operateInfo is added only when non-empty, so the key is absent rather than blank.
        if (!TextUtils.isEmpty(operateInfo)) {
            params.put("operateInfo", operateInfo);
        }
        params.put("clickName", clickName);
        // The page name is the fully qualified runtime class name of the context passed in.
        params.put("pageName", context.getClass().getName());

        params.putAll(commonParams);
        report(params);

        // Moving parentUuid after report makes the previous call's id this record's parent and
        // this id the next record's parent. For example, click A followed by page end B sends B
        // with parent A.
        parentUuid = currentUuid;
    }

    /**
     * 上传一个页面启动的日志,可以附带自定义的操作信息
     */
    public static void trackPageStart(Context context, String operateInfo) {
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        // parentUuid is null until some call sets it, and TreeMap accepts a null value, so the
        // first record carries a null parent.
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", pageStartType);
        params.put("pageName", context.getClass().getName());
        if (!TextUtils.isEmpty(operateInfo)) {
            params.put("operateInfo", operateInfo);
        }

        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }

    /**
     * 上传一个页面启动的日志
     */
    public static void trackPageStartNamed(Context context, String pageName, String operateInfo) {
        // pageName is taken from the argument instead of the context's class; the id chaining is
        // the same as in trackPageStart.
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", pageStartType);
        params.put("pageName", pageName);
        if (!TextUtils.isEmpty(operateInfo)) {
            params.put("operateInfo", operateInfo);
        }

        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }


    /**
     * 上传一个页面结束的日志,可以附带自定义的操作信息
     */
    public static void trackPageEnd(Context context, String operateInfo) {
        // This works like trackPageStart except that logType marks a page end.
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", pageEndType);
        params.put("pageName", context.getClass().getName());
        if (!TextUtils.isEmpty(operateInfo)) {
            params.put("operateInfo", operateInfo);
        }

        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }


    /**
     * 上传一个页面结束的日志,可以附带自定义的操作信息
     */
    public static void trackPageEndNamed(Context context, String pageName, String operateInfo) {
        // Like trackPageEnd, but the page name comes from the argument rather than the context's
        // class.
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", pageEndType);
        params.put("pageName", pageName);
        if (!TextUtils.isEmpty(operateInfo)) {
            params.put("operateInfo", operateInfo);
        }

        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }


    /**
     * 上传一个点击日志
     */
    public static void trackClick(Context context, String clickName) {
        // Records the context's class as the page together with the given click name.
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", clickType);
        params.put("pageName", context.getClass().getName());
        params.put("clickName", clickName);

        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }

    /**
     * 上传一个坐标上报日志
     */
    public static void trackLocation(Context context, String lat, String lng) {
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", locationType);
        // 上传纬度和经度
        params.put("lat", lat);
        params.put("lng", lng);

        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }

    /**
     * 应用第一次启动
     */
    public static void trackFirstOpen(Context context) {
        currentUuid = randomUuid();
        TreeMap<String, String> commonParams = buildCommonParams(context);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuidKey", currentUuid);
        params.put("parentUuidKey", parentUuid);
        params.put("wholeUuid", getWholeUuid(context));
        params.put("logType", firstOpenType);
        // The record carries no page or click fields, only the chain ids, logType and the common
        // parameters.
        params.putAll(commonParams);
        report(params);

        parentUuid = currentUuid;
    }
}
