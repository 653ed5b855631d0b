/*
 * Searches a remote site for songs and shows the results as a downloadable list. A click on the
 * search button URL-encodes the typed text, builds a query URL with a random suffix parameter and
 * runs a new Songsdata task. That task shows a blocking progress dialog, scrapes result items from
 * the returned HTML into songsData on a background thread, and then binds a new MyArrayAdapter to
 * the list view. Banner and interstitial ads are created in onCreate and destroyed in onDestroy.
 * The options menu opens DownloadList, and the back key opens Backscreen before finishing.
 */
package com.main.mp3downloader1991;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {

    /**
     * Results for the current query: replaced in Songsdata.onPreExecute, filled in doInBackground,
     * then handed to the adapter in onPostExecute.
     */
    List<Songsmodel>songsData;
    private ProgressDialog progressDialog;
    String url;
    private AdView adView;
    private final String TAG = MainActivity.class.getSimpleName();
    private InterstitialAd interstitialAd;
    EditText search;
    Button btn_search;
    ArrayAdapter ary = new ArrayAdapter();
    ListView ls;

    List<String>data1 =  new ArrayList<>();
    List<String>data2 =  new ArrayList<>();
    List<String>data3 =  new ArrayList<>();
    List<String>data4 =  new ArrayList<>();
    /**
     * Counts search clicks. It starts at 20, so the first click (20 % 4 == 0) loads an
     * interstitial, and clicks 24, 28 and so on load one again.
     */
    int adClickCount = 20;

    ArrayList<HashMap<String, String>> songslist = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        songsData = new ArrayList<>();

        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        search = findViewById(R.id.search);
        btn_search = findViewById(R.id.searchbtn);
        ls = findViewById(R.id.listview) ;
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A load is requested only on every fourth click, but an ad is shown on any click
                // once a loaded, still-valid one is ready. An ad loaded on one click is therefore
                // usually shown on a later click.
                if (adClickCount % 4 == 0) {
                    interstitialAd.loadAd();
                }
                adClickCount++;
                if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
                Editable parts = search.getText();
                String url1 = String.valueOf(parts);
                try {
                    // If encoding throws, url1 keeps the raw text, so the query goes out
                    // unencoded; normally "my song" becomes "my+song".
                    url1 = URLEncoder.encode(String.valueOf(parts), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String randomSuffix = newRandomSuffix();
                // The base can be replaced through the search.url system property. The result
                // looks like base?query=my+song&__=0.12345678901234567.
                String url = System.getProperty("search.url", "https://rilds.com/api/search")+"?query="+url1+"&__="+randomSuffix;
                // A new task is created per click because an AsyncTask instance can be executed
                // only once.
                Songsdata songsdata = new Songsdata();
                songsdata.execute(url);
                songslist.clear();
                // These lists are cleared only here. songsData is replaced in onPreExecute.
                data1.clear();data2.clear();data3.clear();data4.clear();
            }
        });
    }

    // Random value in the form "0." followed by 17 digits
    private String newRandomSuffix(){
        String result ;
        try {
            final String prefix = "0.";
            // nextDouble is in [0,1), so scaling by 10^17 gives a value with up to 17 integer
            // digits. String.valueOf prints large values in scientific form such as
            // 1.2345678901234567E16, and removing the dot and the E leaves a digit string that is
            // cut to 17.
            double d = new Random().nextDouble() * Math.pow(10, 17);
            String str = String.valueOf(d).replace(".","").replace("E","");
            // If fewer than 17 characters remain, for example for a small value printed as
            // 1234567.89, substring throws and the catch supplies a fixed suffix instead.
            str = str.substring(0,17);
            result = prefix+str;
        }catch (Exception e){
            result = "0."+"20169563084401454";
        }
        return result;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The item with id action_settings opens the DownloadList screen.
        if (id == R.id.action_settings) {


            Intent intent = new Intent(MainActivity.this,DownloadList.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Results travel through the outer songsData field rather than the task result, which is
     * always null.
     */
    private class Songsdata extends AsyncTask<String,String,String> {

        /**
         * Scratch fields reused for every scraped item. Each one is reassigned, possibly to null,
         * before it is read, so no value carries over from a previous item.
         */
        Element artistElement;
        Element titleLinkElement;
        Element titleEmElement;
        Element durationElement;
        Element urlElement;

        String songUrl,songDuration,artistName,songLink,songTitle;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list, so the adapter on screen keeps its rows until onPostExecute replaces it.
            songsData = new ArrayList<>();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Fetching Song data");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Document document = Jsoup.connect(params[0]).get();
                // Matches li items of a ul directly inside div.xblock. Each item is parsed inside
                // its own try, so a malformed item is skipped without stopping the loop.
                Elements songItems = document.select("div.xblock > ul > li");
                for (Element songItem : songItems) {
                    try {
                        // Every nested lookup first checks that its parent element exists and sets
                        // the field to null when it doesn't, so a missing part yields a null value
                        // instead of an exception.
                        Element playlistbtnDiv = songItem.select("div.playlist-btn").first();
                        if (playlistbtnDiv==null){
                            urlElement = null;
                        }else {
                            urlElement = playlistbtnDiv.select("a[data-url]").first();
                        }
                        if (urlElement==null){
                            songUrl = null;
                        }else {
                            songUrl = urlElement.attr("data-url");
                        }
                        Element playListRightDiv = songItem.select("div.playlist-right").first();
                        if (playListRightDiv==null){
                            durationElement = null;
                        }else {
                            durationElement = playListRightDiv.select("span.playlist-duration").first();
                        }
                        if (durationElement==null){
                            songDuration = null;
                        }else {
                            songDuration = durationElement.text();
                        }
                        Element nameDiv = songItem.select("div.playlist-name").first();
                        if (nameDiv==null){
                            artistElement = null;
                        }else {
                            artistElement = nameDiv.select("span.playlist-name-artist > a").first();
                        }
                        if (artistElement==null){
                            artistName = null;
                        }else {
                            artistName = artistElement.text();
                        }
                        if (nameDiv==null){
                            titleLinkElement = null;
                        }else {
                            titleLinkElement = nameDiv.select("span.playlist-name-title > a").first();
                        }
                        if (titleLinkElement==null){
                            songLink = null;
                        }else {
                            songLink = titleLinkElement.attr("href");
                        }
                        if (titleLinkElement==null){
                            titleEmElement = null;
                        }else {
                            titleEmElement = titleLinkElement.select("em").first();
                        }
                        if (titleEmElement==null){
                            songTitle = null;
                        }else {
                            songTitle = titleEmElement.text();
                        }
                        // Items without a data-url are dropped. Only the URL and title go into the
                        // model; duration, artist and link are only printed.
                        if (!TextUtils.isEmpty(songUrl)) {
                            System.out.println("-----url----"+songUrl);
                            System.out.println("-----time----"+songDuration);
                            System.out.println("-----artist----"+artistName);
                            System.out.println("-----DataoneDataFour----"+songLink);
                            System.out.println("-----title----"+songTitle);
                            Songsmodel model = new Songsmodel(songUrl, songTitle);
                            songsData.add(model);
                        }
                    } catch (Exception E) {
                        System.out.println("response5456455456" + E);
                    }
                }
                System.out.println("datatta" + document);
            } catch (IOException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                Toast.makeText(MainActivity.this,"Please_Seach_with_song_name_for_better_result",Toast.LENGTH_SHORT).show();
            }

            // The return value is ignored; onPostExecute reads songsData directly.
            return null;
        }

        @Override
        protected void onPostExecute(String ar) {

            // A fresh adapter is bound even when nothing matched, so an empty search, or one that
            // ended in an IOException, leaves an empty list.
            final MyArrayAdapter adapter = new MyArrayAdapter(songsData,MainActivity.this);
            ls.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(MainActivity.this,Backscreen.class);
        startActivity(intent);
        super.onBackPressed();
    }
}
