/*
 * Declares a generic interface with no methods.
 */
package org.zennolix;

public interface ResultHandler<T> {

}
