/*
 * Builds each list row from the static lists in ArrayAdapter rather than from the data given to
 * SimpleAdapter, showing a title, a Picasso thumbnail and a download icon. Tapping the icon checks
 * write-storage permission; when it is granted, it builds a SoundCloud stream URL and runs
 * ImageDownloadWithProgressDialog. That task shows pDialog1, copies the stream into
 * MP3Downloader/<title>.mp3 on external storage while reporting percent progress, then opens a
 * dialog whose Play button hands the file to a player through FileProvider. The click, the task
 * and the dialog pass state through shared instance fields such as songName, audiourl and
 * pDialog1, so a newer click overwrites what an earlier one set.
 */
package com.main.mp3downloader1991;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends SimpleAdapter {
    /**
     * Both this and progress_bar_type are 0; onCreateDialog does not look at the id it is given.
     */
    public static final int Progress_Dialog_Progress = 0;
    public  LayoutInflater inflater = null;
    /**
     * An instance, but getView reaches only static members through it, so every adapter reads the
     * same lists.
     */
    ArrayAdapter array = new ArrayAdapter();
    public List<String> titles =null;

    public List<String> downloads11=null;
    public List<String> imgurl1=null;
    public List<String> audio1=null;
    public  List<String> downloads1=null;
    MediaPlayer mediaplayer1;
    String Downloadurl1;
    String AudioURL1;
    String download1;
    String audiourl;
    String finalaudiourl;
    URL url1;
    URLConnection urlconnection1;
    InputStream inputstream1;
    OutputStream outputstream1;
    String songName;
    /**
     * Single 1024-byte copy buffer held by the adapter and reused by each download task run.
     */
    byte[] dataArray1 = new byte[1024];
    int randomInt1 = 0;
    String GetPath1;
    String name3;
    private ProgressDialog pDialog1;
    public static final int progress_bar_type = 0;
    ProgressDialog progressdialog;
    private Context mContext;
    /**
     * The context must be an Activity, because the permission request in getView casts it to one.
     */
    public CustomAdapter(Context c, List<? extends Map<String, ?>> data,

                         int resource, String[] from, int[] to) {

        super(c, data, resource, from, to);

        mContext = c;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * A new row view is inflated on every call and convertView is not reused. The lists are read
     * fresh each time, so they must already be set, and each must hold at least position+1
     * entries.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {





                titles = array.getTitle();
                downloads11=array.getAudio_dow();
                imgurl1=array.getImage();
                audio1=array.getAudio();
                downloads1=array.getAudio_dow();
                // get(position) throws IndexOutOfBoundsException if a list is shorter than the
                // adapter's item count.
                String imgurl11 = imgurl1.get(position);
                download1=downloads1.get(position);
                String audio2=audio1.get(position);
                View vi = inflater.inflate( R.layout.listview_main, null);
                ImageView thumb_image = vi.findViewById(R.id.thumbnail);
                TextView title = vi.findViewById(R.id.name);
                ImageView dow = vi.findViewById(R.id.download);

                 // These hold the values of the row bound most recently, not of the row that was
                 // clicked.
                 this.AudioURL1=audio2;
                this. Downloadurl1=download1;
                // Each bind releases the previous player before it creates a new one, so at most
                // one MediaPlayer stays open per adapter.
                if (mediaplayer1 != null) mediaplayer1.release();
                mediaplayer1 = new MediaPlayer();
                mediaplayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);

                dow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // songName is a shared field read later by the download task and the Play
                        // button for the file name, so a click on another row replaces it.
                        songName = titles.get(position);
                        name3 = titles.get(position);
                        // This value is read, but the download uses the URL built below from the
                        // audio list entry.
                        String url = downloads1.get(position);
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                            // A fresh dialog is made for each download; the task's onPreExecute
                            // configures and shows it.
                            pDialog1 = new ProgressDialog(mContext);
                            String idcl = audio1.get(position);
                            audiourl = "https://api.soundcloud.com/tracks/" + idcl + "/stream?client_id=YOUR_CLIENT_ID";
                            new ImageDownloadWithProgressDialog().execute(audiourl);


                        } else {

                            // 112 is the request code delivered to that activity's permission
                            // result callback; this click itself does not start a download.
                            ActivityCompat.requestPermissions((Activity) mContext, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    112);




                        }
                    }
                });

                title.setText(titles.get(position));
                // Picasso loads the image off the main thread and sets it on the thumbnail when it
                // arrives.
                Picasso.with(mContext).load(imgurl11).into(thumb_image);



            return vi;

        }

    /**
     * Sets a horizontal bar from 0 to 100 to match the percent strings the download task
     * publishes. It can be cancelled with Back but not by touching outside. The field must already
     * hold a dialog, which the click handler sets up before it starts the task.
     */
    protected Dialog onCreateDialog(int id) {
        pDialog1.setMessage("Downloading MP3 file. Please wait...");
        pDialog1.setIndeterminate(false);
        pDialog1.setMax(100);
        pDialog1.setCanceledOnTouchOutside(false);
        pDialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog1.setCancelable(true);
        pDialog1.show();
        return pDialog1;

    }
    /**
     * Shown only after a successful download; it cannot be dismissed by Back, only through a
     * button.
     */
    public void dialogBox(String result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
// Add the buttons
        builder.setCancelable(false);
        builder.setTitle("Song Downloaded Successfully");
        builder.setMessage(result);

        // The empty handler means Cancel only closes the dialog.
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });


        builder.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent myIntent = new Intent();
                myIntent.setAction(android.content.Intent.ACTION_VIEW);
                // This path must match the one written by the download task: MP3Downloader folder
                // plus songName plus .mp3.
                File file = new File(
                        Environment.getExternalStorageDirectory()+"/MP3Downloader/" + songName + ".mp3");
                System.out.println("fsgfjsgjfsd3131313" +file);
                // getUriForFile throws IllegalArgumentException unless a FileProvider with the
                // authority "<package>.provider" is configured to cover this path.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                myIntent.setDataAndType(uri, "audio/*");
                // Without this grant, the receiving player could not open the content URI.
                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(myIntent);

            }
        });

// Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Passes audiourl to MHttpHand.makeServiceCall and parses the reply as JSON, storing its
     * http_mp3_128_url value in finalaudiourl. A null reply or a JSON error leaves finalaudiourl
     * unchanged.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            MHttpHand httpHand = new MHttpHand();

            String json = httpHand.

                    makeServiceCall(audiourl);

            if (json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    String url=  jsonObj.getString("http_mp3_128_url");
                    finalaudiourl=url;

                    System.out.println("results75638765376" +url);
                } catch (JSONException e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);}}
    /**
     * Runs the download from the tapped row: onPreExecute and onProgressUpdate run on the UI
     * thread, and doInBackground copies the bytes off it.
     */
    public class ImageDownloadWithProgressDialog extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();

            onCreateDialog(progress_bar_type);
        }

        /**
         * Returns the saved file's path. Any exception, including the rejected file name, is caught
         * and discarded, a partly written file is removed, and null is returned.
         */
        protected String doInBackground(String... audiourl) {
            File partFile = null;
            try {
                int i;
                // Reads the outer audiourl field, which the click set just before calling execute,
                // not the varargs argument.
                url1 = new URL(CustomAdapter.this.audiourl);

                urlconnection1 = url1.openConnection();
                urlconnection1.connect();

                // Returns -1 when the server sends no length, and the publish below is guarded on
                // that case.
                int lenghtOfFile = urlconnection1.getContentLength();

                //Stream will read bytes from the webpage in input stream and the file data will be store in output file and we can use that file anywhere from our directory
                inputstream1 = new BufferedInputStream(url1.openStream());
                File path = new File(Environment.getExternalStorageDirectory()+"/MP3Downloader");
                // mkdir creates only the last folder; its parent, the external storage root, must
                // already exist.
                if(!path.exists()) {
                    path.mkdir();
                }
                File outputFile = new File(path, songName + ".mp3");
                // Rejects titles that resolve outside the folder. For example, "../x" becomes the
                // storage root's x.mp3 and throws here. "a/b" stays inside, but the write then
                // fails because the a folder does not exist, and the task returns null.
                if (!outputFile.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                    inputstream1.close();
                    throw new IOException("Invalid file name: " + songName);
                }
                outputstream1 = new FileOutputStream(outputFile);
                // Set only once the file is opened, so the cleanup below deletes only a file this
                // run created.
                partFile = outputFile;
                System.out.print("name1"+titles);
                long total = 0;
                while ((i = inputstream1.read(dataArray1)) != -1) {
                    total += i;
                    // writing data to file
                    int progress = (int) (total * 100 / lenghtOfFile);
                    if (lenghtOfFile > 0) {
                        publishProgress("" + progress);
                    }
                    outputstream1.write(dataArray1, 0, i);
                }
                // flushing output
                outputstream1.flush();

                // closing streams
                outputstream1.close();
                inputstream1.close();
                // The finally block still runs after this return and closes the streams again;
                // closing them a second time has no effect.
                return outputFile.getPath();
            } catch (Exception e) {
            } finally {
                try {
                    if (outputstream1 != null) outputstream1.close();
                    if (inputstream1 != null) inputstream1.close();
                } catch (IOException e) {
                }
            }
            // Reached only after an exception, so this removes a truncated file.
            if (partFile != null) {
                partFile.delete();
            }
            return null;
        }
        /**
         * Runs on the UI thread and turns the published string back into the bar value.
         */
        protected void onProgressUpdate(String... progress) {
            // updating progress bar value
            pDialog1.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * A null path means the copy failed, so a toast is shown instead of the Play dialog.
         */
        protected void onPostExecute(String songPath) {
            // dismissing progress dialog boxs
            GetPath1 = Environment.getExternalStorageDirectory().toString()+"/MP3Downloader" + songName + ".mp3";
            pDialog1.dismiss();
            if (songPath == null) {
                Toast.makeText(mContext, "Song Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            dialogBox("Please Check Your MP3Downloader Folder");
        }
    }
    /**
     * Saves a URL's content as FILE2.mp3 at the external storage root, overwriting any earlier
     * file, and publishes integer percentages.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream inputStream = null;
            try {
                URL url = new URL(f_url[0]);
                inputStream = url.openStream();
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                int lenghtOfFile = urlConnection.getContentLength();

                if (urlConnection != null) {
                    String path = Environment.getExternalStorageDirectory().toString();

                    // Create a new file
                    File imageFile = new File(path, "FILE2.mp3");
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    byte[] data = new byte[1024];
                    long total = 0;
                    if (inputStream != null) {

                        // Stops when read returns -1 at end of stream, or 0.
                        while ((count = inputStream.read(data)) > 0) {
                            total += count;

                            // The guard skips progress when the length is unknown (-1) or zero.
                            if (lenghtOfFile > 0) publishProgress((int) ((total * 100) / lenghtOfFile));
                            fos.write(data, 0, count);
                        }
                    }

                    // Close the output stream
                    fos.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                    }
                }
            }

            // Returns an empty string whether or not the copy succeeded.
            return "";
        }
        @Override
        protected void onPostExecute(String file_url) {

        }
    }}
