/*
 * Pairs a list of set items (xiazhanshi) with a set summary (shangzhanshi) in one holder, both
 * given to the constructor and replaceable through setters.
 */
package com.zenritec.mobile.bean;

import com.zenritec.mobile.entities.TaoZhuangBean;
import com.zenritec.mobile.entities.Taozhaungzhanshitupian;

import java.util.List;

public class ZhanshiBean {
    /**
     * The item list is stored as given, so any later change to that list shows through
     * getXiazhanshi.
     */
    private List<Taozhaungzhanshitupian> xiazhanshi;
    private TaoZhuangBean shangzhanshi;

    public ZhanshiBean(List<Taozhaungzhanshitupian> xiazhanshi, TaoZhuangBean shangzhanshi) {
        this.xiazhanshi = xiazhanshi;
        this.shangzhanshi = shangzhanshi;
    }

    public TaoZhuangBean getShangzhanshi() {
        return shangzhanshi;
    }

    public void setShangzhanshi(TaoZhuangBean shangzhanshi) {
        this.shangzhanshi = shangzhanshi;
    }

    public List<Taozhaungzhanshitupian> getXiazhanshi() {
        return xiazhanshi;
    }

    public void setXiazhanshi(List<Taozhaungzhanshitupian> xiazhanshi) {
        this.xiazhanshi = xiazhanshi;
    }
}
