/*
 * Stand-in for the ad network SDK's loaded native ad (the SDK is an outside ad service that can't
 * be had here). The stand-in network never loads an ad, so no instance is ever handed to a caller.
 */
package org.zennolix;

public class AdData {
}
