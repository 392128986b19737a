package org.zennolix;

/**
 * The menu a CardContainer belongs to.
 */
public interface SubMenuAwareMenu {
}
