/*
 * Base for tips: holds the callback that decides whether a tip shows and what it says.
 */
package org.zennolix;

public abstract class TipBase {

    public TipCallback callback;
}
