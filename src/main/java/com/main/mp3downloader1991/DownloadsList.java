package com.main.mp3downloader1991;

/**
 * One entry of the MYSongs2 folder: its name and its absolute path, which getImageurl hands back.
 */
public class DownloadsList {
    private String name;
    private String imageurl;

    public DownloadsList(String name, String imageurl) {
        this.name = name;
        this.imageurl = imageurl;
    }

    public String getName() {
        return name;
    }

    public String getImageurl() {
        return imageurl;
    }
}
