/*
 * Marker interface that declares no methods or state.
 */
package org.zennolix;

public interface ScanMarker {
}
