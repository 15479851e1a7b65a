package com.dorvalia.one.data.modle;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorvalia.one.data.utils.SimUtils;
import com.dorvalia.one.plugin.AppStart;
import com.dorvalia.one.plugin.Constant;
import com.dorvalia.one.utils.DLog;
import com.dorvalia.one.utils.SystemUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * SIM and network fields. All default to "", so a null context or a missing permission never
 * leaves them null.
 */
public class SIMNetInfo {
    public SIMNetInfo(Context context) {
        if (context==null){
            return;
        }
        operator = getOperatorName(context);
        pcode = getCountryIso(context);
        mcode = getOperatorCode(context);
        update();
    }
    /**
     * 运营商名称
     */
    public String operator = "";
    /**
     * 国家代码
     */
    public String pcode = "";
    /**
     * 网络标示符
     */
    public String mcode = "";
    /**
     * 移动端IP
     */
    public String cell_ip = "";

    /**
     * 设备的IP
     */
    public String dev_ip = "";

    public String wifi_ip = "";

    public String net_type = "";

    private String deviceIp;

    private boolean updated = false;



    public void update() {
        // Without READ_PHONE_STATE nothing is refreshed, and the fields keep their last values,
        // initially "".
        if (SystemUtils.hasPermission(AppStart.mApp, Manifest.permission.READ_PHONE_STATE)) {
            net_type = String.valueOf(SystemUtils.getNetType(AppStart.mApp));
            wifi_ip = getWifiIp();
            cell_ip = getCellIp();
            // deviceIp takes precedence. Otherwise Constant.ip is used, then the first
            // non-loopback IPv4 address found.
            if (TextUtils.isEmpty(deviceIp)) {
                dev_ip = TextUtils.isEmpty(Constant.ip) ? getCellIp() : Constant.ip;
            } else {
                dev_ip = deviceIp;
            }
        }
    }


    /**
     * Tries the default SIM operator name first, then the network operator name for slots 0 and 1,
     * then the SIM operator name for slots 0 and 1. An exception or an empty result everywhere
     * yields "".
     */
    private String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimOperatorName())) {
                return tm.getSimOperatorName();
            } else {
                try {
                    //多卡时,查询第一张卡的信息
                    String operatorName = SimUtils.getNetworkOperatorName(context, 0);
                    if (!TextUtils.isEmpty(operatorName)) {
                        return operatorName;
                    }
                    //多卡时,查询第二张卡的信息
                    operatorName = SimUtils.getNetworkOperatorName(context,1);
                    if (!TextUtils.isEmpty(operatorName)) {
                        return operatorName;
                    }
                    //多卡时,查询第一张卡的信息
                    operatorName = SimUtils.getSimOperatorName(context,0);
                    if (!TextUtils.isEmpty(operatorName)) {
                        return operatorName;
                    }
                    //多卡时,查询第二张卡的信息
                    operatorName = SimUtils.getSimOperatorName(context,1);
                    if (!TextUtils.isEmpty(operatorName)) {
                        return operatorName;
                    }
                } catch (Exception ignored) {
                    DLog.e("Statistics get_operator fail");
                }
            }
        } else {
            DLog.e("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }


    /**
     * Needs READ_PHONE_STATE and returns "" without it. Otherwise it tries the same
     * default-then-slot order as getOperatorName.
     */
    private String getCountryIso(Context context) {
        String countryIso = "";
        if (!SystemUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return countryIso;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso();
            } else {
                try {
                    //多卡时,查询第一张卡的信息
                    countryIso = SimUtils.getNetworkCountryIso(context, 0);
                    if (!TextUtils.isEmpty(countryIso)) {
                        return countryIso;
                    }
                    //多卡时,查询第二张卡的信息
                    countryIso = SimUtils.getNetworkCountryIso(context, 1);
                    if (!TextUtils.isEmpty(countryIso)) {
                        return countryIso;
                    }
                    //多卡时,查询第一张卡的信息
                    countryIso = SimUtils.getSimCountryIso(context,0);
                    if (!TextUtils.isEmpty(countryIso)) {
                        return countryIso;
                    }
                    //多卡时,查询第二张卡的信息
                    countryIso = SimUtils.getSimCountryIso(context,1);
                    if (!TextUtils.isEmpty(countryIso)) {
                        return countryIso;
                    }
                } catch (Exception ignored) {
                    DLog.e("Statistics get_pcode fail");
                }
            }
        } else {
            DLog.e("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }


    /**
     * Uses the same fallback order as getOperatorName and returns the MCC+MNC code string, or ""
     * when no source has one.
     */
    private String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimOperator())) {
                return tm.getSimOperator();
            } else {
                try {
                    //多卡时,查询第一张卡的信息
                    String code = SimUtils.getNetworkOperator(context, 0);
                    if (!TextUtils.isEmpty(code)) {
                        return code;
                    }
                    //多卡时,查询第二张卡的信息
                    code = SimUtils.getNetworkOperator(context,1);
                    if (!TextUtils.isEmpty(code)) {
                        return code;
                    }
                    //多卡时,查询第一张卡的信息
                    code = SimUtils.getSimOperator(context,0);
                    if (!TextUtils.isEmpty(code)) {
                        return code;
                    }
                    //多卡时,查询第二张卡的信息
                    code = SimUtils.getSimOperator(context,1);
                    if (!TextUtils.isEmpty(code)) {
                        return code;
                    }
                } catch (Exception ignored) {
                    DLog.e("Statistics get_mcode fail");
                }
            }
        } else {
            DLog.e("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }


    private String getWifiIp() {
        try {
            WifiManager wm = (WifiManager) AppStart.mApp.getSystemService(Context.WIFI_SERVICE);
            // WifiManager packs the address with the first octet in the low byte. A value of 0
            // means there is no address.
            int ip = wm.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The low byte comes first; for example, 0x0101A8C0 gives 192.168.1.1.
                return (ip & 0xFF) + "." +
                        ((ip >> 8) & 0xFF) + "." +
                        ((ip >> 16) & 0xFF) + "." +
                        (ip >> 24 & 0xFF);
            }
        } catch (Exception ignored) {
            DLog.e("Statistics RequestParams getWifiIp error");
        }
        return "";
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, which may belong to Wi-Fi
     * rather than the cellular link. It falls back to getWifiIp, and returns "" on
     * SocketException.
     */
    public String getCellIp() {
        String cellIp = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 addresses are skipped, so a result from this loop is always a dotted
                    // IPv4 string.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        cellIp = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(cellIp)) {
                            return cellIp;
                        }
                    }
                }
            }
            cellIp = getWifiIp();
        } catch (SocketException ignore) {
            DLog.e("Statistics RequestParams getCellIp error");
            cellIp = "";
        }
        return cellIp;
    }

}
