package com.main.mp3downloader1991;

/**
 * One entry of the MYSongs2 folder: its name and its absolute path.
 */
public class DownloadsList {
    private String name;
    private String path;

    public DownloadsList(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
