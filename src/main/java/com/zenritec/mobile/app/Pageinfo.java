/*
 * A plain record of one page visit: account, platform, module, entry and leave times as strings,
 * and free extra text. Preferences.addpageinfo stores a list of these as Gson JSON, so the public
 * field names are the JSON keys.
 */
package com.zenritec.mobile.app;

/**
 * 页面访问记录
 */
public class Pageinfo {
    public String accountName;
    public String platform;
    public String functionalModule;
    public String intoTime;
    public String leaveTime;
    public String extra;

    public Pageinfo(String accountName, String platform, String functionalModule, String intoTime, String leaveTime, String extra) {
        this.accountName = accountName;
        this.platform = platform;
        this.functionalModule = functionalModule;
        this.intoTime = intoTime;
        this.leaveTime = leaveTime;
        this.extra = extra;
    }
}
