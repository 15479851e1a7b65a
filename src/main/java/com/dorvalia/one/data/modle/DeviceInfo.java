package com.dorvalia.one.data.modle;

import android.content.Context;
import android.text.TextUtils;

import com.dorvalia.one.data.utils.MD5;
import com.dorvalia.one.plugin.AppStart;
import com.dorvalia.one.plugin.Constant;
import com.dorvalia.one.utils.DLog;
import com.dorvalia.one.utils.DeviceUtil;
import com.dorvalia.one.utils.LocalUtils;

/**
 * Device fields sent with requests. All fields stay null when it is built with a null context.
 */
public class DeviceInfo {

    public DeviceInfo(Context context) {
        if (context==null){
            return;
        }
        reg = TextUtils.isEmpty(Constant.cty) ? DeviceUtil.getCountry().toLowerCase() : Constant.cty.toLowerCase();
        lang = LocalUtils.getLanguage();
        osv = DeviceUtil.getBuildVersion();
        tzone = DeviceUtil.getTimeZone();
        model = DeviceUtil.getPhoneBrand() + " " + DeviceUtil.getPhoneModel();
        String tid = null;
        try {
            // The id is generated once and stored in the cache, so later launches reuse it. The
            // timestamp makes it differ even on the same device. If the cache cannot be read, the
            // exception is logged and tid stays null.
            tid = AppStart.cache.getString("gdpr_terminalId");
            if (TextUtils.isEmpty(tid)) {
                tid = MD5.md5(DeviceUtil.getTerminalId() + System.currentTimeMillis());
                AppStart.cache.put("gdpr_terminalId", tid);
            }
            this.tid = tid;
        } catch (Exception e) {
            DLog.e(e);
        }
        String ua = System.getProperty("http.agent");
        user_agent = TextUtils.isEmpty(ua) ? "" : ua;

        resolution = DeviceUtil.getHeightAndWidth(context);
        String gid = DeviceUtil.getPlayAdId(context);
        this.gid = TextUtils.isEmpty(gid) ? "" : gid;
    }

    /**
     *地区
     */
    public String reg;

    /**
     * 语言
     */
    public String lang;

    /**
     * 安卓版本号
     */
    public String osv;

    public String tzone;

    public String model;

    /**
     * UA
     */
    public String user_agent;

    public String tid;
    public String resolution;

    public String gid;

    /**
     * Only the locale-dependent fields are refreshed. osv, model, tid and the rest keep their
     * constructor values.
     */
    public void update() {
        reg = TextUtils.isEmpty(Constant.cty) ? DeviceUtil.getCountry().toLowerCase() : Constant.cty
                .toLowerCase();
        lang = LocalUtils.getLanguage();
        tzone = DeviceUtil.getTimeZone();
    }
}
