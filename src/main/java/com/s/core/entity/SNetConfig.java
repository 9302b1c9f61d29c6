package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of one network diagnosis of a host. toString() gives the JSON text that is stored in
 * the cache database, and new SNetConfig(text) reads it back.
 */
public final class SNetConfig {

    public String hostName = "";    /** 诊断的域名 */
    public String hostIP = "";      /** 域名解析出的IP，多个以逗号分隔 */
    public long dnsTime;            /** 域名解析耗时(ms)，失败为-1 */
    public long connectTime;        /** 连接耗时(ms)，失败为-1 */
    public String netType = "";     /** 网络类型 */
    public String localIP = "";     /** 本机IP */
    public long time;               /** 诊断完成的时间(ms) */

    public SNetConfig() {
    }

    /**
     * Text that is not a JSON object leaves every field at its default.
     */
    public SNetConfig(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            hostName = json.optString("host_name", "");
            hostIP = json.optString("host_ip", "");
            dnsTime = json.optLong("dns_time", 0);
            connectTime = json.optLong("connect_time", 0);
            netType = json.optString("net_type", "");
            localIP = json.optString("local_ip", "");
            time = json.optLong("time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request fields of the "clientevent" report; the caller adds event_name.
     */
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("host_name", hostName);
        map.put("host_ip", hostIP);
        map.put("dns_time", String.valueOf(dnsTime));
        map.put("connect_time", String.valueOf(connectTime));
        map.put("net_type", netType);
        map.put("local_ip", localIP);
        map.put("time", String.valueOf(time));
        return map;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("host_name", hostName);
            json.put("host_ip", hostIP);
            json.put("dns_time", dnsTime);
            json.put("connect_time", connectTime);
            json.put("net_type", netType);
            json.put("local_ip", localIP);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
