/*
 * Lists downloaded files by name and opens the tapped one in an audio player. Each row shows the
 * item's name, and a click on that name builds a FileProvider content URI from the item's path and
 * starts an ACTION_VIEW intent with read permission granted.
 */
package com.main.mp3downloader1991;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

class MyArrayAdapter1 extends android.widget.ArrayAdapter<DownloadsList> {

    private LayoutInflater mInflater;

    List<DownloadsList> filenames;
    Context context;

    public MyArrayAdapter1(List<DownloadsList> filenames, Context context) {
        super(context, 0,filenames);
        mInflater = LayoutInflater.from(context);
        // The same list given to the superclass, which supplies getItem and the row count.
        this.filenames = filenames;
        this.context = context;
    }

    private static class ViewHolder {
        public final RelativeLayout rootView;
        public final TextView textViewName;

        private ViewHolder(RelativeLayout rootView,TextView textViewName) {
            this.rootView = rootView;
            this.textViewName = textViewName;
        }

        public static ViewHolder create(RelativeLayout rootView) {

            TextView textViewName =  rootView.findViewById(R.id.text);
            return new ViewHolder(rootView,textViewName);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated once and then reused through the holder stored in the view tag.
        if (convertView == null) {
            final View view = mInflater.inflate(R.layout.layout_row_view1, parent, false);
            holder = ViewHolder.create((RelativeLayout)view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final DownloadsList item = getItem(position);
        holder.textViewName.setText(item.getName());

        // The listener sits on the name text rather than the whole row, and it is set again on
        // each bind so a reused row opens its current item.
        holder.textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File filesname = new File(item.getPath());
                System.out.println("Filesname ---------------------------"+filesname);

                // The authority must match the provider declared for this package, and
                // getUriForFile throws IllegalArgumentException for a path outside that provider's
                // configured roots.
                Uri contentUri = FileProvider.getUriForFile  (context, context.getApplicationContext().getPackageName() + ".provider", filesname);
                intent.setDataAndType(contentUri, "audio/*");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
        return holder.rootView;
    }

}
