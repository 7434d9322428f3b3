/*
 * Immutable pair of a region's display name and its id, both fixed in the constructor.
 */
package com.zenritec.mobile.entities;

/**
 * 地区名称和编号
 */
public class ShengNameandId {
    private final String name;
    private final String id;

    public ShengNameandId(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
