package com.main.mp3downloader1991;

/**
 * One search result: the song's download URL and its title.
 */
public class Songsmodel {
    private String url;
    private String name;

    public Songsmodel(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
