package com.main.mp3downloader1991;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The plain screen that Back on MainActivity opens.
 */
public class Backscreen extends AppCompatActivity {
}
