/*
 * Stand-in for the SDK's native signing library (a JNI .so that cannot be had). The real library
 * holds a secret key; this stand-in holds none and invents none: the statistic signature is a
 * keyless MD5 and the role-upload key is empty, and the stand-in server checks with the same rules.
 */
package com.a602.game602sdk.jsbridge;

import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.utils.MD5Util;

public class JniObject {

    private JniObject() {
    }

    /**
     * MD5 (lowercase hex) of gameid + uid + suid + deviceId + is_first.
     */
    public static String getStatisticSign(Statistic statistic) {
        return MD5Util.MD5(statistic.getGameid() + statistic.getUid() + statistic.getSuid()
                + statistic.getDeviceId() + statistic.getIs_first());
    }

    /**
     * The key appended to the role-upload MD5: none is available, so "".
     */
    public static String signUpRoleFromJNI() {
        return "";
    }
}
