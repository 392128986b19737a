package org.zennolix;

/**
 * Interface to check whether an object is valid
 *
 */
public interface Validatable {
    /**
     * Returns whether the object's contents may be used.
     */
    boolean isValid();
}
