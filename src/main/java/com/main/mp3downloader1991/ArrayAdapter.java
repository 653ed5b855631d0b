/*
 * Holds the row data shared by every list row as four static lists, read by index, so a list
 * adapter can pull a row's title, image URL, audio id and download URL at the same position.
 * Setters keep the caller's list reference itself, so later changes to that list show here.
 */
package com.main.mp3downloader1991;

import java.util.List;

public class ArrayAdapter {
    /**
     * Static, so each new ArrayAdapter instance sees the same four lists; they stay null until
     * set.
     */
    public static  List<String> title = null;
    public static  List<String> audio=null;
    public static List<String> image=null;
    public static  List<String> audio_dow=null;

    public static List<String> getTitle() {

        return title;
    }

    public static void setTitle(List<String> title) {
        ArrayAdapter.title = title;
    }

    public static List<String> getImage() {
        return image;
    }

    public static void setImage(List<String> image) {
        ArrayAdapter.image = image;
    }

    public static List<String> getAudio() {
        return audio;
    }

    public static void setAudio(List<String> audio) {
        ArrayAdapter.audio = audio;
    }

    public static List<String> getAudio_dow() {
        return audio_dow;
    }

    public static void setAudio_dow(List<String> audio_dow) {
        ArrayAdapter.audio_dow = audio_dow;
    }
}
