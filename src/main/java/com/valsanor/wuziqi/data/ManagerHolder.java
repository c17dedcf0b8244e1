/*
 * Holds an MQManager in an object that can be serialized and cloned, and lets the manager be
 * swapped.
 */
package com.valsanor.wuziqi.data;

import java.io.Serializable;

import m.query.main.MQManager;

public class ManagerHolder implements Serializable, Cloneable {

    /**
     * Being transient, this field is skipped by serialization, so a deserialized holder has null
     * here until setManager assigns one.
     */
    public transient MQManager manager;

    public ManagerHolder(MQManager manager) {
        this.manager = manager;
    }

    public void setManager(MQManager $new) {
        manager = $new;
    }
}
