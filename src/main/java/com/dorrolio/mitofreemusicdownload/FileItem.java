/*
 * Plain holder for one audio entry; FileSize starts at zero.
 */
package com.dorrolio.mitofreemusicdownload;

public class FileItem {
    public long Id;
    public String Title;
    public String Artist;
    public String FilePath;
    public long FileSize;
    public FileItem(){
        FileSize = 0;
    }
}
