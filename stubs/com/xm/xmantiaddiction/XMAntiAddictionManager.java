// Stand-in for the XM anti-addiction SDK's com.xm.xmantiaddiction.XMAntiAddictionManager (no artifact
// in any registry). The real check of a name and ID number is made by an authority this stand-in
// can't reach, so the user is never verified here: a well-formed submission (a name and an 18-char
// resident ID number with a valid birth date and check digit) is answered "2" (pending) and stays
// pending for this process; any other is answered "5" (failed). onLogin answers with the user's
// state ("1" until a submission is pending) and the seconds online since the first login of the
// process (with no stored history, totalTime equals it). overTime is "0": this stand-in sets no
// play-time limit of its own.
package com.xm.xmantiaddiction;

import android.os.SystemClock;
import android.text.TextUtils;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XMAntiAddictionManager {

    private static final XMAntiAddictionManager INSTANCE = new XMAntiAddictionManager();
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private String status = "1";
    private long firstLoginAt = -1;

    public static XMAntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void realNameAuthentication(String name, String idNumber, IRealNameAuthenticationCallback callback) {
        String answer;
        synchronized (this) {
            if (name != null && !TextUtils.isEmpty(name.trim()) && isWellFormedId(idNumber)) {
                status = "2";
                answer = "2";
            } else {
                answer = "5";
            }
        }
        if (callback != null) {
            callback.onSuccess(message(answer));
        }
    }

    public void onLogin(IAntiAddictionCallback callback) {
        AntiAddictionMsg msg;
        synchronized (this) {
            if (firstLoginAt < 0) {
                firstLoginAt = SystemClock.elapsedRealtime();
            }
            msg = message(status);
        }
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    private synchronized AntiAddictionMsg message(String status) {
        long online = firstLoginAt < 0 ? 0 : (SystemClock.elapsedRealtime() - firstLoginAt) / 1000;
        return new AntiAddictionMsg(status, "0", online, online);
    }

    static boolean isWellFormedId(String id) {
        id = id == null ? "" : id.trim().toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            return birth.getTime() <= System.currentTimeMillis() && Integer.parseInt(id.substring(6, 10)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
