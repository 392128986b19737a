// Stand-in for the xUtils library's response info, under the name ResourceDownloader uses: what
// a finished download produced.
package org.zennolix;

public class DownloadResult<T> {
    public T result;
}
