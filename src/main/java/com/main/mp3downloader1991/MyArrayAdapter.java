/*
 * Shows each search result as a row with a title and a download icon, and saves the chosen song
 * under a MYSongs2 folder on external storage. Tapping the icon first checks write-storage
 * permission and requests it when missing. Otherwise it records the song name in adapter fields
 * and starts DownloadFileFromURL. That task shows a horizontal progress dialog, streams the HTTP
 * response to name.mp3 with percentage updates and, on success, shows a dialog that can play the
 * file through a FileProvider URI. The file name and the progress dialog are adapter fields, so
 * they always refer to the most recently tapped song.
 */
package com.main.mp3downloader1991;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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

public class MyArrayAdapter extends android.widget.ArrayAdapter<Songsmodel> {

    int FileSize;
    String Filename;
    public static final int progress_bar_type = 0;
    private LayoutInflater mInflater;
    InputStream inputstream;
    InputStream inputstream1;
    OutputStream outputstream;
    OutputStream outputstream1;
    int count;
    long totalSize = 0;
    private ProgressDialog pDialog;
    URL url;
    URL url1;
    /**
     * Set on each download tap and read both for the output file and for the Play action, so a
     * later tap changes which file Play opens.
     */
    String fileName;
    byte dataArray1[] = new byte[1024];
    /**
     * The same list given to the superclass, so getItem here and the base adapter's count read one
     * list.
     */
    List<Songsmodel> modelList;
    ProgressDialog progressDialog;
    Context context;

    public MyArrayAdapter(List<Songsmodel> modelList, Context context) {
        super(context, 0,modelList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.modelList = modelList;
    }

    @Override
    public Songsmodel getItem(int position) {
        return modelList.get(position);
    }


    private static class ViewHolder {
        public final RelativeLayout rootView;
        public final ImageView imageView;

        public final TextView textViewName;
        private ViewHolder(RelativeLayout rootView,ImageView button1,TextView editText1) {
            this.rootView = rootView;
            this.imageView = button1;
            this.textViewName = editText1;

        }

        public static ViewHolder create(RelativeLayout rootView) {

            ImageView button1 =  rootView.findViewById(R.id.button1);
            TextView editText1 =  rootView.findViewById(R.id.editText1);

            return new ViewHolder(rootView,button1,editText1);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated once and then reused; the ViewHolder kept in the view tag avoids
        // repeated findViewById calls.
        if (convertView == null) {
            final View view = mInflater.inflate(R.layout.layout, parent, false);
            holder = ViewHolder.create((RelativeLayout)view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("PLEASE WAIT");

        final Songsmodel item = getItem(position);
        holder.textViewName.setText(item.getName());
        // The listener is attached again on every bind and captures the final item, so a recycled
        // row downloads the song now at its position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean permissionGranted = false;
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }

                if (!permissionGranted) {
                    // Casting context requires the adapter to be built with an Activity, as
                    // MainActivity does. Nothing here resumes the download after the request, so
                    // the user taps again once permission is granted.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);

                }else {
                    fileName = item.getName();

                    pDialog =  new ProgressDialog(context);

                    Filename = item.getName();

                    new DownloadFileFromURL().execute(item.getUrl());
                }
            }
        });
        return holder.rootView;
    }

    /**
     * Not an override; the task's onPreExecute calls it to set up pDialog as a 0–100 horizontal
     * bar and show it. It depends on pDialog having been created by the click handler just before.
     */
    protected Dialog onCreateDialog(int id) {
        pDialog.setMessage("Downloading Songs file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(true);
        pDialog.show();
        return pDialog;
    }

    /**
     * Cancel only closes the dialog. Play rebuilds the path from fileName and opens it through a
     * FileProvider URI whose authority is the package name plus ".provider", which has to match
     * the declared provider.
     */
    public void dialogBox(String message){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Song Downloaded Successfully");
        dialogBuilder.setMessage(message);


        dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }

        });

        dialogBuilder.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File filesname = new File(Environment.getExternalStorageDirectory()+"/MYSongs2/"+fileName+".mp3");
                System.out.println("Filesname ---------------------------"+filesname);

                Uri contentUri = FileProvider.getUriForFile  (context, context.getApplicationContext().getPackageName() + ".provider", filesname);
                intent.setDataAndType(contentUri, "audio/*");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }

        });

        AlertDialog alert = dialogBuilder.create();

        alert.show();
    }

    /**
     * Returns the saved file's path on success and null on any caught failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String url50 = null;
        URLConnection urlconnection1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onCreateDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            FileOutputStream fos = null;
            InputStream is = null;
            File outputFile = null;
            try {
                url1 = new URL(f_url[0]);
                System.out.println("urrlrllr"+url1);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url1.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoOutput(false);
                httpURLConnection.connect();

                String PATH = Environment.getExternalStorageDirectory().toString()+"/MYSongs2/";
                int lenghtOfFile = httpURLConnection.getContentLength();
                File file = new File(PATH);
                file.mkdirs();
                // The canonical path of name.mp3 must lie inside the folder. A song name such as
                // "../x" resolves outside it and is refused with an IOException before any file is
                // opened.
                outputFile = new File(file,fileName+".mp3");
                String basePath = file.getCanonicalPath() + File.separator;
                if (!outputFile.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                fos = new FileOutputStream(outputFile);
                is = httpURLConnection.getInputStream();

                byte[] buffer = new byte[4096];
                long total = 0;
                int len = 0;

                // Progress is reported only when the server sent a length. total is a long, so
                // total*100 can't overflow an int; 2,500,000 of 5,000,000 bytes gives 50.
                while ((len = is.read(buffer)) != -1) {
                    total += len;
                    fos.write(buffer, 0, len);
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                }
                // The path is returned only after the whole body has been copied; closing again in
                // finally is harmless.
                fos.close();
                is.close();
                return outputFile.getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                }
            }
            // Only a file that this download opened is removed, so a refused name deletes nothing.
            if (fos != null) {
                outputFile.delete();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as strings and is parsed back to an int for the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String file_url) {
            // file_url is the saved file's path, or null when doInBackground caught an error.
            pDialog.dismiss();
            if (file_url == null) {
                Toast.makeText(context, "Song Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }


            dialogBox("Please Check Your MySongs Folder");

        }

    }

}
