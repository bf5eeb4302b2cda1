/*
 * Logs SDK messages to Logcat under common.TAG with a fixed prefix and also forwards each message
 * to a remote endpoint through send(). send() is gated by the OKGLogStatus and OKGLogURL settings
 * from AppConfigModel. It builds a query string from the message, app configuration, device
 * details, the RAMData entries and the newest stored user for the current UserKey. It then splits
 * the URL at the '?' and posts the query part as the request body. Each group of parameters is
 * built in its own try block, so a failure drops only that group.
 */
package com.meltafen.utils;

import android.content.Context;
import android.util.Log;

import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.RAMData;
import com.meltafen.model.UserModel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class OKGLog {
    public static void i(Context context , String msg , Object... args){
        // A non-null msg is always treated as a format pattern, because a call with no extra
        // arguments passes an empty array rather than null, so a literal percent sign must be
        // written as %%.
        if (msg != null && args != null)
            msg = String.format(msg , args);

        msg = "=== SDK Log === " + msg;

        Log.i(common.TAG , msg);
        send(context , msg);
    }
    public static void w(Context context , String msg , Object... args){
        if (msg != null && args != null)
            msg = String.format(msg , args);

        msg = "=== SDK Log === " + msg;

        Log.w(common.TAG , msg);
        send(context , msg);
    }

    public static void v(Context context , String msg , Object... args){
        if (msg != null && args != null)
            msg = String.format(msg , args);

        msg = "=== SDK Log === " + msg;

        Log.v(common.TAG , msg);
        send(context , msg);
    }

    public static void e(Context context, String msg , Object... args){
        e(context , null , msg , args);
    }
    public static void e(Context context , Exception ex, String msg , Object... args){
        if (msg != null && args != null)
            msg = String.format(msg , args);

        msg = "=== SDK Log === " + msg;

        Log.e(common.TAG , msg);

        // The Log.e line carries only the message; the exception text and stack traces go into
        // content for send(), besides printStackTrace's own output.
        String content = "";
        content += String.format("\r\nMSG：%s", msg);

        if (ex != null) {
            ex.printStackTrace();
            content += String.format("\r\n[异常信息]：%s \r\n[堆栈调用]：", ex.getMessage());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            // Each cause in the chain is printed after the main trace, walking outward to inner
            // causes.
            for (Throwable cip = ex.getCause(); null != cip; cip = cip.getCause()) {
                cip.printStackTrace(pw);
            }
            pw.close();
            content += String.format("%s", sw.toString());
        }

        send(context, content);
    }

    public static void d(Context context , String msg , Object... args){
        if (msg != null && args != null)
            msg = String.format(msg , args);

        msg = "=== SDK Log === " + msg;

        // With OKGLogStatus 0 the message goes to Logcat here and send() returns early; any other
        // value sends it remotely only, so a debug message never goes to both.
        if (AppConfigModel.init().getInt("OKGLogStatus") == 0)
            Log.d(common.TAG , msg);

        send(context , msg);
    }

    public static void send(Context context , String msg) {
        String url = "";
        String temp = "";

        try {
            if (AppConfigModel.init().getInt("OKGLogStatus") == 0)
                return ;

            url = AppConfigModel.init().getString("OKGLogURL");
            // An empty OKGLogURL also turns remote logging off.
            if ("".equalsIgnoreCase(url))
                return ;

            String userKey = AppDataModel.init().getString("UserKey");
            // The user record is the most recently updated row matching UserKey; if this lookup
            // throws, the outer catch skips the whole send.
            UserModel userModel = (UserModel) new UserModel(context).where("UserKey" , userKey).order("updateTime DESC").findModel();
            try {
                //URL不含?号时，补上参数起始
                url += url.indexOf("?") == -1 ? "?1=1":"";

                // Msg, the RAMData values and the user's id and name pass through URLEncoder; the
                // other fields are appended as they are.
                url += String.format("&Msg=%s" , URLEncoder.encode(msg ,"utf-8"));
                url += String.format("&GameId=%s" , AppConfigModel.init().getString("GameId"));
                url += String.format("&ChannelId=%s" ,AppConfigModel.init().getString("ChannelId"));
                url += String.format("&SystemId=%s" ,AppConfigModel.init().getString("SystemId"));
            } catch (Exception ex) {
                Log.e(common.TAG , String.format("=== SDK Log === OKGLog.send 1 发生错误"));
                ex.printStackTrace();
            }
            try {
                url += String.format("&GAID=%s" , AppDataModel.init().getString("GAID"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // AndroidID and DeviceId both carry getAndroidId().
                url += String.format("&AndroidID=%s" , DeviceUtil.getAndroidId());
                url += String.format("&DeviceId=%s" ,DeviceUtil.getAndroidId());
                url += String.format("&IMEI=%s" ,DeviceUtil.getIMEI(context));
                url += String.format("&Version=%s" ,DeviceUtil.getVersion());
                url += String.format("&Lang=%s", DeviceUtil.getLang(context));
                url += String.format("&Country=%s", DeviceUtil.getCountry(context));
                url += String.format("&PackageName=%s" ,DeviceUtil.getPackName(context));
                url += String.format("&VersionCode=%s" ,DeviceUtil.getAppVersionCode(context));
                url += String.format("&VersionName=%s" ,DeviceUtil.getAppVersionName(context));
            } catch (Exception ex) {
                Log.e(common.TAG , String.format("=== SDK Log === OKGLog.send 2 发生错误"));
                ex.printStackTrace();
            }
            try {
                Iterator iterator= RAMData.getAll().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapEntry =  (Map.Entry)iterator.next();

                    // Each RAMData entry becomes its own query parameter named by its key; a null
                    // value makes toString() throw and the remaining entries are dropped.
                    String value = URLEncoder.encode(mapEntry.getValue().toString(),"utf-8");
                    url += String.format("&%s=%s" , mapEntry.getKey() , value == null ? "" : value);
                }
            }catch (Exception ex) {
                Log.e(common.TAG , String.format("=== SDK Log === OKGLog.send 3 发生错误"));
                ex.printStackTrace();
            }
            try {
                url += String.format("&UserKey=%s" , userKey);
                if (userModel != null) {
                    url += String.format("&UserId=%s" ,userModel.UserId == null ? "" : URLEncoder.encode(userModel.UserId ,"utf-8"));
                    url += String.format("&UserName=%s" ,userModel.UserName == null ? "" : URLEncoder.encode(userModel.UserName ,"utf-8"));
                    // Long.valueOf throws for a UserId that is not a number. That jumps to the
                    // catch below before the cleanup and split, leaving the full URL as the target
                    // and an empty body.
                    long _UserId =Long.valueOf(userModel.UserId == null ? "0" : userModel.UserId);
                }

                url = common.removeNullParam(url);
                url = common.removeRepeatParam(url);

                // For example "host/log?1=1&Msg=x" gives url "host/log" and temp "1=1&Msg=x"; a
                // URL with a second '?' splits into more parts and is posted whole with an empty
                // body.
                String[] urls = url.split("\\?");
                if (urls.length == 2) {
                    url = urls[0];
                    temp = urls[1];
                }
            } catch (Exception ex) {
                Log.e(common.TAG , String.format("=== SDK Log === OKGLog.send 4 发生错误"));
                ex.printStackTrace();
            }
            // The response is ignored because the callback does nothing.
            common.Http_POST(url, temp, (GMInterface.HttpCallback) (code, ret) -> {

            });
        } catch (Exception ex) {
            Log.e(common.TAG , String.format("=== SDK Log === OKGLog.send 5 发生错误"));
            ex.printStackTrace();
        }
    }
}
