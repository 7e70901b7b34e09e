/*
 * Leaf of the layout tree: each module sits in the module list of a LayoutItem, and Gson fills its
 * fields from the JSON keys of the same names.
 */
package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;

public class LayoutModule implements Serializable {
    /**
     * These int fields are codes stored exactly as parsed. Nothing here maps them to meanings, and
     * a missing key leaves the field at 0.
     */
    int dataType;
    int id;
    int layout2Id;
    int moduleType;
    /**
     * The only text field in a module; it stays null when the JSON leaves it out.
     */
    String resource;
    int sequence;
    int showType;

    public int getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public int getLayout2Id() {
        return layout2Id;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getResource() {
        return resource;
    }

    public int getSequence() {
        return sequence;
    }

    public int getShowType() {
        return showType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayout2Id(int layout2Id) {
        this.layout2Id = layout2Id;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
