package com.dorvalia.one.data.modle;

import android.content.Context;
import android.text.TextUtils;

import com.dorvalia.one.data.utils.MD5;
import com.dorvalia.one.plugin.AppStart;
import com.dorvalia.one.plugin.Constant;
import com.dorvalia.one.utils.DeviceUtil;
import com.dorvalia.one.utils.SystemUtils;

/**
 * Request fields that describe the host app. All fields stay null when it is built with a null
 * context.
 */
public class ApkInfo {


    public String app_name;

    public String app_pkg;

    public String appkey;

    public String appv;

    /**
     * sdk 版本号
     */
    public String sdkv;
    public String ver;

    /**
     * 渠道
     */
    public String pid;

    /**
     * 宿主渠道号
     */
    public String pubid;

    /**
     * 唯一标识
     */
    public String uid;

    public ApkInfo(Context context) {
        if (context==null){
            return;
        }
        app_name = DeviceUtil.getAppName(context);
        app_pkg = DeviceUtil.getPackageName(context);
        // appkey falls back from Constant to the manifest "APP_KEY" meta-data, and then to "", so
        // it is never null.
        appkey = TextUtils.isEmpty(Constant.appkey) ? SystemUtils.getMetaDataInApp("APP_KEY") : Constant.appkey;
        appkey = TextUtils.isEmpty(appkey) ? "" : appkey;
        appv = DeviceUtil.getVersionName(context);
        sdkv = String.valueOf(3957);
        ver = "v3";
        updateRemote();
    }

    public void updateRemote(){
        // This runs only while pubid is empty, so pid and uid are fixed once pubid is set. An
        // empty Constant.pubid lets later calls run it again.
        if (TextUtils.isEmpty(pubid)) {
            pubid = Constant.pubid;
            pid = Constant.pid;
            // pid is taken from Constant.pid, then the cached "_pid", then "0". uid hashes the
            // terminal id plus pid, so it changes whenever pid changes.
            pid = TextUtils.isEmpty(pid) ? (AppStart.cache == null ? null : AppStart.cache.getString("_pid")) : pid;
            pid = TextUtils.isEmpty(pid) ? "0" : pid;
            uid = MD5.md5(DeviceUtil.getTerminalId() + pid);
        }
    }
}
