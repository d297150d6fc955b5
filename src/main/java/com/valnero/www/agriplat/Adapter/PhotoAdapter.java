/*
 * Binds each path in the list to a row inflated from the given layout, loads it into the row's
 * drawee view, and hands delete taps to the optional handler.
 */
package com.valnero.www.agriplat.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnero.www.agriplat.R;

import java.io.File;
import java.util.List;

/**
 * Shows each photo of the list, a local file path or a server address. With a handler, each row
 * also has a delete button that sends the handler a message whose what is the row position.
 */
public class PhotoAdapter extends BaseAdapter {
    /**
     * The list is stored as given, not copied. getCount reads its size on every call, so a list
     * the caller has changed is seen the next time the list view asks.
     */
    private List<String> paths;
    private LayoutInflater inflater;
    private int resource;
    private Context context;
    private Handler handler;

    public PhotoAdapter(List<String> paths, int resource, Context context, Handler handler)
    {
        this.paths = paths;
        this.resource = resource;
        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the list order rather than the photos.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row still shows its old image and old listener, so each of them is set again
        // below for the current position.
        if(view == null)
            view = inflater.inflate(resource,null);
        SimpleDraweeView photo = (SimpleDraweeView)view.findViewById(R.id.itemphoto);
        Button btndelete = (Button)view.findViewById(R.id.btnphotodelete);
        String path = paths.get(i);
        if (path.startsWith("http"))
            photo.setImageURI(Uri.parse(path));
        else
            photo.setImageURI(Uri.fromFile(new File(path)));
        if (handler == null) {
            btndelete.setVisibility(View.GONE);
        } else {
            btndelete.setVisibility(View.VISIBLE);
            // A new listener replaces the recycled one, so a tap sends this row's position, for
            // example 2 for the third photo.
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(i);
                }
            });
        }
        return view;
    }
}
