/*
 * Stand-in for the ad network SDK's loaded-ad handle that the full-screen AdActivity shows. The
 * stand-in network loads no ad, so AdLoader.getLoadedAd never returns one.
 */
package org.zennolix;

public class LoadedAd {
}
