/*
 * Binds a list of Checker objects to rows that show a name and a checkbox. The checkbox state is
 * read from each Checker's CheckerSel flag and written back to it when the user toggles the box,
 * so the list stays the source of the selection.
 */
package com.valnero.www.agriplat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valnero.www.agriplat.R;
import com.valnero.www.agriplat.bean.Checker;

import java.util.List;

public class CheckerAdapter extends BaseAdapter {
    private List<Checker> checkerList;
    private LayoutInflater inflater;
    private int resource;
    private Context context;

    public CheckerAdapter(List<Checker> checkers,int r,Context context)
    {
        checkerList = checkers;
        resource = r;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return checkerList.size();
    }

    @Override
    public Object getItem(int i) {
        return checkerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates the row layout only when no recycled view is given.
        if(view == null)
            view = inflater.inflate(resource,null);
        final Checker checker = checkerList.get(i);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkersel);
        TextView textView = (TextView)view.findViewById(R.id.checkername);
        // a recycled view still holds the listener of its previous checker
        checkBox.setOnCheckedChangeListener(null);
        // The displayed state comes from the model, so a recycled row shows this checker's flag
        // and not the previous one's.
        checkBox.setChecked(checker.CheckerSel);
        textView.setText(checker.CheckerName);

        // Added only after setChecked, so restoring the state above does not go through any
        // listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checker.CheckerSel = b;
            }
        });

        return view;
    }
}
