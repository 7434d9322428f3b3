/*
 * Holds one collected event as a plain Jackson bean: identity fields, event time, platform, type
 * and a free-form property map. Jackson finds each property through the getter and setter pairs,
 * so a getter such as getDist_id gives the JSON name dist_id. That name matches the field and the
 * ordering list below.
 */
package com.zenritec.mobile.bean;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

/**
 * Fixes the JSON key order to the listed names, so the serialized text always has the same key
 * sequence whatever order the setters ran in.
 */
@JsonPropertyOrder({"dist_id", "cookie_id", "weixin_unionid", "device_id", "event_time", "event_platform", "event_type", "event_properties"})
public class BodyBean {
    private String dist_id;
    // Cookie id
    private String cookie_id;
    // 微信id；为微信的unionid
    private String weixin_unionid;
    // Like the other identifiers, this may be left null; the bean enforces no required field.
    private String device_id;
    // A primitive long, so an unset time serializes as 0 rather than being left out.
    private long event_time;
    private String event_platform;
    private String event_type;
    // Values are arbitrary objects and are written as a nested JSON object; Jackson must be able
    // to serialize every value placed here.
    private Map<String, Object> event_properties;

    public String getDist_id() {
        return dist_id;
    }

    public void setDist_id(String dist_id) {
        this.dist_id = dist_id;
    }

    public String getCookie_id() {
        return cookie_id;
    }

    public void setCookie_id(String cookie_id) {
        this.cookie_id = cookie_id;
    }

    public String getWeixin_unionid() {
        return weixin_unionid;
    }

    public void setWeixin_unionid(String weixin_unionid) {
        this.weixin_unionid = weixin_unionid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public long getEvent_time() {
        return event_time;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    public String getEvent_platform() {
        return event_platform;
    }

    public void setEvent_platform(String event_platform) {
        this.event_platform = event_platform;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public Map<String, Object> getEvent_properties() {
        return event_properties;
    }

    public void setEvent_properties(Map<String, Object> event_properties) {
        this.event_properties = event_properties;
    }
}
