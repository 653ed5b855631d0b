/*
 * Shows the files in the MYSongs2 folder on external storage, newest first, with a file count,
 * display names and sizes in KB. Tapping a row opens the file in an audio player through a
 * FileProvider URI. A long press offers Delete, which removes the file and restarts the activity
 * so every list is rebuilt from disk. Row positions index into the sorted file-name list, which
 * the listeners capture.
 */
package com.main.mp3downloader1991;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SongsLists   extends AppCompatActivity {
    ListView lv;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songlist);

        lv = findViewById(R.id.list111);
        textView = findViewById(R.id.totalfile);

        String PATH = Environment.getExternalStorageDirectory().toString()+"/MYSongs2/";
        File mainFile=new File(PATH);
        // Creating the folder first means a fresh install shows an empty listing.
        if (!mainFile.exists()) {
            mainFile.mkdirs();
        }

        ArrayList<String> files = new ArrayList<String>();
        ArrayList<String> names= new ArrayList<>();
        ArrayList<Long> size = new ArrayList<>();

        File f = new File(PATH);
        // listFiles returns null when the folder can't be read. Sorting null then throws, the
        // catch leaves files empty, and the screen shows 0.
        File[] files11 = f.listFiles();

        try {
            // Newest files first
            Arrays.sort(files11, new Comparator<File>(){
                public int compare(File f1, File f2)
                {
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                }
            });

            for (File file : files11){
                files.add(file.getName());
            }
        }catch (NullPointerException e){

        }
        textView.setText(String.valueOf(files.size()));
        for(int i = 0; i < files.size(); i++){
            String splitstring = files.get(i);
            // Integer division gives whole kilobytes, so a 1,500,000-byte file shows 1464KB.
            size.add(new File(Environment.getExternalStorageDirectory().toString()+"/MYSongs2/"+files.get(i)).length()/1024);
            // The display name keeps only the text before the first dot plus ".mp3", so
            // "song.v2.mp3" shows as "song.mp3". Click and delete still use the full name from
            // files.
            String[] splits = splitstring.split("\\.");
            names.add(splits[0]+".mp3");
            System.out.println("sf:" + splits[0]);

        }

        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for(int i = 0; i < names.size(); i++){
            Map<String, String> datum = new HashMap<String, String>(2);
            datum.put("name", names.get(i));
            // The drawable id is stored as a string; SimpleAdapter binds a string to an ImageView
            // as a resource id when it parses as an integer.
            datum.put("image", String.valueOf(R.drawable.mp));
            datum.put("Size", size.get(i)+"KB");

            data.add(datum);
        }

        String[] from = { "name","image","Size" };
        System.out.printf("data12345%s", data);
        // The keys in from map in order to the three view ids in each row.
        SimpleAdapter adapter = new SimpleAdapter(this, data,R.layout.songsdata, from, new int[]{R.id.filename1,R.id.imageview2,R.id.filesize1});

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                // position matches an index in files because data was built in the same order.
                String songPath = Environment.getExternalStorageDirectory().toString()+"/MYSongs2/"+files.get(position);
                File songFile = new File(songPath);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri contentUri = FileProvider.getUriForFile  (SongsLists.this, SongsLists.this.getApplicationContext().getPackageName() + ".provider", songFile);
                i.setDataAndType(contentUri,"audio/*");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(i);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View args, final int position, long id) {

                System.out.println("deleted!"+position);
                final CharSequence[] items = { "Delete" };
                AlertDialog.Builder builder = new AlertDialog.Builder(SongsLists.this);
                builder.setItems(items,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try
                        {
                            // Deletes by position in the sorted name list, the same index the row
                            // was built from.
                            File fdelete = new File(Environment.getExternalStorageDirectory()+"/MYSongs2/"+files.get(position));
                            if (fdelete.delete())
                            {
                                Toast.makeText(SongsLists.this , fdelete.getName() + " is deleted!", Toast.LENGTH_SHORT).show();
                                // Restarting instead of updating the adapter rebuilds names, sizes
                                // and count from disk, keeping positions aligned with files.
                                Intent intent =new Intent(SongsLists.this, SongsLists.class);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                Toast.makeText(SongsLists.this , "Delete operation is failed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

                builder.create().show();
                return true;
            }

        });

    }

    /**
     * Walks subfolders recursively and collects the names of files ending in ".clean". File names
     * contain no "/", so lastIndexOf returns -1 and the whole name is kept.
     */
    private ArrayList<String> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        ArrayList<String> foldername = new ArrayList<String>();
        File[] files11 = parentDir.listFiles();
        for (File file : files11) {
            if (file.isDirectory()) {
                foldername.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".clean")) {
                    foldername.add(file.getName().substring(file.getName().lastIndexOf("/") + 1));
                }
            }
        }
        return foldername;
    }
}
