package com.zenritec.mobile.entities;

/**
 * 分类标签 (search screen): Cid is the category id searched when the label is picked.
 */
public class LaBles {
    private String Cid;
    private String Name;

    public String getCid() {
        return Cid;
    }

    public String getName() {
        return Name;
    }
}
