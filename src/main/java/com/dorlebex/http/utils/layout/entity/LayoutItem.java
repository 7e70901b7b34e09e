/*
 * Middle level of the layout tree: each item sits in the layout list of a LayoutGroup and holds
 * its own list of LayoutModule entries, filled by Gson from JSON keys of the same names.
 */
package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;
import java.util.List;

public class LayoutItem implements Serializable {
    int id;
    int layout1Id;
    int layoutType;
    /**
     * Null when the JSON has no module key, so code that iterates over it has to check for null
     * first.
     */
    List<LayoutModule> module;
    int sequence;

    public int getId() {
        return id;
    }

    public int getLayout1Id() {
        return layout1Id;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public List<LayoutModule> getModule() {
        return module;
    }

    public int getSequence() {
        return sequence;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayout1Id(int layout1Id) {
        this.layout1Id = layout1Id;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setModule(List<LayoutModule> module) {
        this.module = module;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
