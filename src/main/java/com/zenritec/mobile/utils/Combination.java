/*
 * Lists every non-empty subset of the given values, keeping their original order and joining each
 * subset with underscores.
 */
package com.zenritec.mobile.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格值的全部非空组合，每个组合的值用 "_" 连接
 */
public class Combination {

    private final List<String> list = new ArrayList<>();

    public Combination(String[] values) {
        // Each bit of the mask picks one value. For {a, b, c}, masks 1 to 7 give a, b, a_b, c,
        // a_c, b_c, a_b_c. An empty array yields no entries.
        for (int mask = 1; mask < (1 << values.length); mask++) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if ((mask & (1 << i)) != 0) {
                    if (sb.length() > 0) sb.append("_");
                    sb.append(values[i]);
                }
            }
            list.add(sb.toString());
        }
    }

    public List<String> getList() {
        return list;
    }
}
