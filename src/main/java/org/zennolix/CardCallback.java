package org.zennolix;

/**
 * Listener of a CardContainer.
 */
public interface CardCallback {
}
