/*
 * Picks the fastest API host and the fastest payment host from comma- or newline-separated lists
 * kept in AppConfigModel, and writes the chosen host into the stored base URL. Each setBest method
 * first checks its RAMData timestamp; while it is still 0, the method applies the first listed
 * host tagged with the device's country. It then hands every host to checkBestDomain, which pings
 * each one on a new thread and reports the lowest average round trip to a listener. ProcessResult
 * and stringToParams turn ping reply lines into NetWorkPing objects, and getDomain with
 * domainReplace swap the host part of a URL.
 */
package com.meltafen.utils;

import android.util.Log;

import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.NetWorkPing;
import com.meltafen.model.RAMData;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APINodeTools {

    private static final String TAG = "NETWORKTOOLS";

    // 设置最佳节点
    public static void setBestAPINode(){

        Log.e(TAG, String.format("---- NetWrokTools Log ---- 自行检查最优API节点"));

        String domains = AppConfigModel.init().getString("APIDomains");
        // An empty list leaves APIDomain unchanged and starts no pings.
        if(domains.equals("")) return;

        // Entries may be separated by commas or line breaks; surrounding spaces survive the split
        // and are trimmed later.
        String[] origin = domains.split(",|\n|\r|\r\n");
        final long time = common.getUTCTimeStamp();

        // 最后刷新延迟最低快速度的时间
        long last = RAMData.getLong("DynamicDomainLastTime",0);
        if (last==0){
            String country = Locale.getDefault().getCountry().toLowerCase();
            Log.e(TAG, String.format("---- NetWrokTools Log ---- 区域为："+country));
            String find = String.format("-%s",country);
            String result = "";
            for (String domain: origin) {
                if(domain.indexOf(find)!=-1 ){
                    result+=","+domain;
                }
            }
            if( result.length()>0){
                // Drops the leading comma left by the loop's "," + domain concatenation.
                result = result.substring(1);
                Log.e(TAG, String.format("---- NetWrokTools Log ---- 找到匹配的域名："+result));
                String[] ds = result.split(",|\n|\r|\r\n");
                if(ds.length>0){
                    // Only the first matching entry is used: getDomain reduces it to its bare
                    // host, and domainReplace puts that host into the current APIDomain while
                    // keeping its scheme and path.
                    AppConfigModel.init().set("APIDomain",domainReplace(AppConfigModel.init().getString("APIDomain"),getDomain(ds[0].trim())));
                    RAMData.set("DynamicDomainLastTime",time);
                }
            }
        }

        // Runs on every call, even after a regional pick, so a faster host found by ping overrides
        // that pick. The lambda runs later on the ping thread, and both writes stamp the time
        // captured before pinging started.
        checkBestDomain(domains.split(",|\n|\r|\r\n"),(model)->{
            // A null model means no host gave a usable reply or the scan failed, so the current
            // APIDomain is kept.
            if(model == null) return;
            Log.e(TAG, String.format("---- NetWrokTools Log ---- 设置最优API节点：%s",model.domain));
            AppConfigModel.init().set("APIDomain",domainReplace(AppConfigModel.init().getString("APIDomain"),model.domain));
            RAMData.set("DynamicDomainLastTime",time);
        });
    }

    // 设置最佳支付节点
    public static void setBestPayAPINode(){

        Log.e(TAG, String.format("---- NetWrokTools Log ---- ==============================="));
        Log.e(TAG, String.format("---- NetWrokTools Log ---- 自行检查最优支付节点"));

        //1.读取可用支付域名列表文本
        String content = AppConfigModel.init().getString("PayAPIDomains");
        // Mirrors setBestAPINode, but reads PayAPIDomains, rewrites PayAPIURL and stamps
        // DynamicPayDomainLastTime, so the two selections keep separate state.
        if(content.equals("")) return;

        String[] origin = content.split(",|\n|\r|\r\n");
        final long time = common.getUTCTimeStamp();

        //2.检查是否存在同一国家的域名
        //获取最后刷新延迟最低快速度的时间
        long last = RAMData.getLong("DynamicPayDomainLastTime",0);
        if( last==0){
            String country = Locale.getDefault().getCountry().toLowerCase();
            Log.e(TAG, String.format("---- NetWrokTools Log ---- 区域为："+country));
            String find = String.format("-%s",country);
            String result = "";
            for (String domain: origin) {
                if(domain.indexOf(find)!=-1 ){
                    result+=","+domain;
                }
            }
            if( result.length()>0){
                result = result.substring(1);
                Log.e(TAG, String.format("---- NetWrokTools Log ---- 找到匹配的域名："+result));
                String[] ds = result.split(",|\n|\r|\r\n");
                if(ds.length>0){
                    AppConfigModel.init().set("PayAPIURL",domainReplace(AppConfigModel.init().getString("PayAPIURL"),getDomain(ds[0].trim())));
                    RAMData.set("DynamicPayDomainLastTime",time);
                }
            }
        }

        //3.ping一下地址，查找一个速度快的域名
        checkBestDomain(content.split(",|\n|\r|\r\n"),(model)->{
            // Null means no payment host gave a usable reply, so PayAPIURL stays unchanged.
            if(model == null) return;
            Log.e(TAG, String.format("---- NetWrokTools Log ---- 设置最优支付节点：%s",model.domain));
            AppConfigModel.init().set("PayAPIURL",domainReplace(AppConfigModel.init().getString("PayAPIURL"),model.domain));
            RAMData.set("DynamicPayDomainLastTime",time);
        });
    }

    //检测最佳域名
    public static void checkBestDomain(String[] domains, CheckBestDomainListener listener){

        (new Thread(()->{
            // Everything here runs on a new thread, so checkBestDomain returns immediately and the
            // listener is called from that thread. Any exception ends the whole scan with a null
            // result, even if earlier hosts had replied.
            try {
                //平均值最小的对象
                List<NetWorkPing> tempLs = new LinkedList<>();

                //去掉协议头，不然ping命令会发生错误
                for (int i=0;i<domains.length;i++) {
                    String domain = domains[i];
                    domain = domain.replace("http://","");
                    domain = domain.replace("https://","");

                    String host = domain.trim();
                    // Entries starting with "-" are skipped so that no argument beginning with "-"
                    // reaches ping, where it would be read as an option.
                    if (host.startsWith("-")) continue;

                    // Sends one echo request (-c 1) with a 100-byte payload (-s 100); the output
                    // is then read line by line until the process closes it.
                    Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-s", "100", host});

                    InputStreamReader ir = new InputStreamReader(p.getInputStream());

                    LineNumberReader input = new LineNumberReader(ir);
                    String line;

                    Log.e(TAG, String.format("---- NetWrokTools Log ---- ----------------------------- %s ------------------------------------",domain));
                    Log.e(TAG, String.format("---- NetWrokTools Log ---- "));

                    List<NetWorkPing> ls = new LinkedList<>();

                    try {
                        while ((line = input.readLine()) != null){
                            // Prefixes the host so each logged line shows which host replied;
                            // ProcessResult splits on ": ", so the prefix does not change what is
                            // parsed.
                            line = String.format("%s %s",domain,line);
                            Log.e(TAG, String.format("---- NetWrokTools Log ---- %s",line));
                            NetWorkPing model = ProcessResult(line);

                            if(model==null) continue;

                            model.domain = domain;
                            ls.add(model);
                        }
                    } finally {
                        try {
                            input.close();
                            p.getErrorStream().close();
                            p.getOutputStream().close();
                        } finally {
                            p.destroy();
                        }
                    }

                    // 计算总耗时
                    int totalCount = 0;
                    // Averages every parsed reply for this host. With -c 1 there is usually a
                    // single reply, so a reply of time=160.364 gives an average of 160.364.
                    float total = 0;
                    Iterator<NetWorkPing> it = ls.listIterator();
                    while(it.hasNext()){
                        NetWorkPing model = it.next();
                        if(model==null) continue;
                        total += model.getTime();
                        totalCount ++;
                    }

                    // A host becomes a candidate only if at least one reply parsed and the summed
                    // time is above 0; its first reply object carries the average.
                    if(totalCount>0&&total>0&&ls.size()>0){
                        NetWorkPing model = ls.get(0);
                        model.setAgv_time(total/totalCount);
                        tempLs.add(model);
                    }

                    Log.e(TAG, String.format("---- NetWrokTools Log ---- %s",""));
                    Log.e(TAG, String.format("---- NetWrokTools Log ---- ------------------------- END %s END -------------------------------",domain));
                }

                // Starting at 60000 ms means only a host averaging under that can win. The strict
                // < keeps the earlier host on a tie, so two hosts both at 42.0 select the one
                // listed first.
                float speed = 60000;// 速度最快的域名（ms时间），往快了计算
                NetWorkPing best = null;

                Iterator<NetWorkPing> it = tempLs.listIterator();
                while(it.hasNext()){
                    NetWorkPing model = it.next();
                    if(model==null) continue;
                    float d = model.getAgv_time();
                    Log.e(TAG, String.format("---- NetWrokTools Log ---- %s 平均速度：%s",model.domain,d));
                    if(d< speed){
                        speed = d;
                        best = model;
                    }
                }

                // 如果找不到快速度的域名就直接返回默认
                if(best==null){
                    Log.e(TAG, String.format("---- NetWrokTools Log ---- 无最快速度的域名"));
                    if(listener!=null) listener.onCallback(null);
                    return;
                }
                Log.e(TAG, String.format("---- NetWrokTools Log ---- 速度最快：%s",best.getDomain()));

                if(listener!=null) listener.onCallback(best);

            } catch (Exception e) {
                Log.e(TAG, "---- NetWrokTools Log ---- e=" + e.getMessage());
                if(listener!=null) listener.onCallback(null);
            }
        })).start();
    }

    //处理子进程返回值
    //64 bytes from <ip>: icmp_seq=0 ttl=63 time=160.364 ms
    public static NetWorkPing ProcessResult(String text){
        NetWorkPing model = null;

        // Rejects lines lacking icmp_seq, ttl or time, such as a header or summary line, and
        // returns null so the caller skips them.
        if("".equals(text)) return null;
        if(text.indexOf("icmp_seq")==-1) return null;
        if(text.indexOf("ttl")==-1) return null;
        if(text.indexOf("time")==-1) return null;

        //去掉bytes from
        String[] ls = text.split(": ");
        // For "h 64 bytes from <ip>: icmp_seq=0 ttl=63 time=160.364 ms", the part after ": "
        // becomes "icmp_seq=0 ttl=63 time=160.364" once " ms" is removed, giving seq 0, ttl 63 and
        // time 160.364. Without a ": " separator the result stays null.
        if(ls.length>=2){
            String result = ls[1].replace(" ms","");
            Map<String, Object> m = stringToParams(result);
            model = new NetWorkPing();
            model.setIcmp_seq( MapUtil.getInt(m,"icmp_seq") );
            model.setTtl(MapUtil.getInt(m,"ttl"));
            model.setTime(MapUtil.getFloat(m,"time"));
        }

        return model;
    }

    /**
     * Splits on single spaces into key=value pairs kept in input order. A token without "=" maps
     * to "", a token with more than one "=" is dropped, and a repeated key keeps its last value.
     */
    private static Map<String, Object> stringToParams(String str){
        String[] sortParamArr = str.split(" ");
        Map<String, Object> reqParamMap = new LinkedHashMap<>();
        for(String param : sortParamArr){
            String[] splitStr = param.split("=");
            if(splitStr.length == 1){
                reqParamMap.put(splitStr[0],"");
            }
            if(splitStr.length == 2){
                reqParamMap.put(splitStr[0],splitStr[1]);
            }
        }
        return reqParamMap;
    }

    /**
     * Receives the fastest host's ping result, or null when no host qualified or the scan failed;
     * it is called on the scan thread.
     */
    public interface CheckBestDomainListener {
        void onCallback(NetWorkPing model);
    }

    private static String getDomain(String domain){
        String result = domain.replace("https://","").replace("http://","");
        String[] ls = result.split("/");
        if(ls.length> 0){
            return ls[0];
        }else{
            return result;
        }
    }

    private static String domainReplace(String origin,String domain){
        return origin.replace(getDomain(origin),domain);
    }
}
