package com.mellario.classschedule.bean;

/**
 * EventBus message for the find page's ad notices, carrying a sign.
 */
public class AdNoticeBean {

    private String sign;

    public AdNoticeBean(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
