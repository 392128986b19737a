/*
 * Stand-in for the ad network SDK's display settings of a full-screen ad (AdActivity). It travels
 * in the intent as bytes, so it is Serializable; the only setting the stand-in keeps is whether a
 * skip panel closes the screen.
 */
package org.zennolix;

import java.io.Serializable;

public class AdConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean skipEnabled = true;
}
