/*
 * A plain holder of five strings, filled through the constructor or the setters with no format
 * checks. The no-argument constructor leaves every field null.
 */
package com.velravik.video.device.entities;

/**
 * The phone's own network settings (address, mask, gateway, DNS), offered as defaults when a
 * camera is given a fixed address.
 */
public class Terminal {

    private String ip;
    private String mask;
    private String gateway;
    private String dns1;
    private String dns2;

    /**
     * Leaves all five values null until the setters fill them.
     */
    public Terminal() {
    }

    public Terminal(String ip, String mask, String gateway, String dns1, String dns2) {
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }
}
