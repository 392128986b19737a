/*
 * Plain result record holding a numeric code plus title and message strings.
 */
package org.zennolix;

public class ScanResult {

    public int code;
    public String title;
    public String message;
}
