/*
 * Public, mutable fields for one track found online: its title and artist, page and download URLs,
 * source name, file size and progress.
 */
package com.dorrolio.mitofreemusicdownload;

public class DownloadItem {
    public String Title;
    public String Artist;
    public String PageUrl;
    public String DownloadUrl;
    public String DownloadSourceName;
    public long FileSize;
    public float Progress;
}
