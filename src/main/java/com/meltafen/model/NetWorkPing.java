/*
 * Holds one ping result as mutable values with plain getters and setters and no checks: a sequence
 * number, TTL, time, a domain and agv_time.
 */
package com.meltafen.model;

public class NetWorkPing {
    private int icmp_seq;

    private int ttl;

    private float time;
    /**
     * domain and agv_time are public, so callers can set them directly as well as through the
     * setters.
     */
    public String domain;
    public float agv_time;

    public String getDomain() {
        return domain;
    }

    public int getIcmp_seq() {
        return icmp_seq;
    }

    public int getTtl() {
        return ttl;
    }

    public float getTime() {
        return time;
    }

    public float getAgv_time() {
        return agv_time;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIcmp_seq(int icmp_seq) {
        this.icmp_seq = icmp_seq;
    }


    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setAgv_time(float agv_time) {
        this.agv_time = agv_time;
    }
}
