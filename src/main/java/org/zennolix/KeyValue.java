/*
 * Mutable pair of a string key and an untyped Object value with plain accessors; callers cast the
 * value themselves.
 */
package org.zennolix;

public class KeyValue {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }
}
