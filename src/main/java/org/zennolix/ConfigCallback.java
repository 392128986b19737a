/*
 * Declares an empty generic callback type that config loaders take as a parameter.
 */
package org.zennolix;

public interface ConfigCallback<T> {

}
