/*
 * Shows the files found in the MYSongs2 folder of external storage as a list, under an Audience
 * Network banner. onCreate initialises the ad SDK, adds and loads the banner, then turns each file
 * into a DownloadsList entry holding its name and absolute path for MyArrayAdapter1. onDestroy
 * releases the banner.
 */
package com.main.mp3downloader1991;

import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.util.ArrayList;

public class  DownloadList extends AppCompatActivity {
    ListView listView;
    ArrayList<DownloadsList> filenames;
    private File file;
    private AdView adView;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songslist);


         AudienceNetworkAds.initialize(this);

         adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

         // Add the ad view to your activity layout
         LinearLayout adContainer = findViewById(R.id.banner_container4);
         // Sits outside the try block, so the layout must contain banner_container4 or this line
         // throws.
         adContainer.addView(adView);

         // Request an ad
         adView.loadAd();
        listView=findViewById(R.id.abc);
        filenames=new ArrayList<DownloadsList>();
        try{
            String path = Environment.getExternalStorageDirectory().toString();
            file = new File(path + "/MYSongs2/");
            // listFiles returns null if the folder is missing or unreadable; list.length then
            // throws, the catch swallows it, and no adapter is set, leaving the list empty. The
            // order of the entries is not defined.
            File list[]=file.listFiles();
            for (int i = 0; i < list.length; i++) {
                DownloadsList entry=new DownloadsList(list[i].getName(),list[i].getAbsolutePath());
                filenames.add(entry);
            }
            MyArrayAdapter1 myArrayAdapter1=new MyArrayAdapter1(filenames,this);
            listView.setAdapter(myArrayAdapter1);
        }catch (NullPointerException e){


        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Destroyed before super.onDestroy so the banner's resources are released while the
            // activity is still being torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
}
