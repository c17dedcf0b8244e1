/*
 * Serializable wrapper around an MQManager; the field is transient, so after deserialization it is
 * null until setManager is called again.
 */
package com.valsanor.ptedu.model;

import java.io.Serializable;

import m.query.main.MQManager;

public class QueryHolder implements Serializable, Cloneable {

    public transient MQManager manager;

    public QueryHolder(MQManager $) {
        manager = $;
    }

    public void setManager(MQManager $) {
        manager = $;
    }
}
