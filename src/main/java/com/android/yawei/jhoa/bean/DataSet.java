/*
 * An ArrayList subclass used to hold parsed results, with an append that tolerates null and an
 * accessor that returns the list itself.
 */
package com.android.yawei.jhoa.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析结果的数据集合
 */
public class DataSet<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public void append(DataSet<T> other) {
        // A null argument is ignored instead of throwing, so results can be merged without
        // checking each one first.
        if (other != null) {
            addAll(other);
        }
    }

    /**
     * 集合本身，可直接放入Bundle
     */
    public List<T> getList() {
        return this;
    }
}
