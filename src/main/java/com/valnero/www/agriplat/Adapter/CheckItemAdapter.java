/*
 * Displays a list of check items, each row with a name, a selection checkbox and an info field,
 * and links the list to the other panels of the hosting screen. Ticking a row's checkbox writes
 * the choice straight into its CheckItem. Clicking the info field of a selected row calls the
 * host's selprj, hides the item list and shows either the check record form or the sample list.
 * The context given to the constructor has to be the CheckActivity hosting these views, because
 * getView casts it to look them up.
 */
package com.valnero.www.agriplat.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnero.www.agriplat.CheckActivity;
import com.valnero.www.agriplat.R;
import com.valnero.www.agriplat.bean.CheckItem;

import java.util.List;

public class CheckItemAdapter extends BaseAdapter {
    private List<CheckItem> CheckItems;
    private Context context;
    private int resource;
    private LayoutInflater inflater;

    public CheckItemAdapter(List<CheckItem> checkitems, int r, Context context){
        this.CheckItems = checkitems;
        this.resource = r;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return CheckItems.size();
    }

    @Override
    public Object getItem(int position) {
        return CheckItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list supplies one; otherwise inflates the layout passed
        // to the constructor, with no parent.
        if(convertView == null)
            convertView = inflater.inflate(this.resource,null);
        final CheckItem checkitem = CheckItems.get(position);
        // These three views belong to the activity layout, not the row, so they are looked up
        // through the context cast to Activity.
        final ListView lvcheckitem = (ListView) ((Activity)context).findViewById(R.id.lvcheckitem);
        final ListView sample = (ListView)((Activity)context).findViewById(R.id.lvcksample);
        final RelativeLayout record = (RelativeLayout) ((Activity)context).findViewById(R.id.formcheckrecord);
        TextView itemname = (TextView)convertView.findViewById(R.id.checkitem);
        itemname.setText(checkitem.ItemName);
        CheckBox itemsel = (CheckBox) convertView.findViewById(R.id.checkitemsel);
        // The listener is installed before setChecked, so on a recycled row the call below writes
        // this item's own value back to it rather than changing the previous item.
        itemsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkitem.itemsel = b;
            }
        });
        itemsel.setChecked(checkitem.itemsel);
        EditText iteminfo = (EditText) convertView.findViewById(R.id.checkiteminfo);
        iteminfo.setText(checkitem.ItemInfo);
        // The row position is kept as a tag so the click handler can read it back from the clicked
        // view.
        iteminfo.setTag(position);
        iteminfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on rows whose checkbox is not ticked do nothing.
                if(checkitem.itemsel == true){
                    ((CheckActivity)context).selprj(view);
                    // Rows at positions 4 and 5 open the record form, and every other position
                    // opens the sample list; for example, position 2 shows the sample list.
                    if((int)view.getTag() == 4 || (int)view.getTag() == 5)
                        record.setVisibility(View.VISIBLE);
                    else
                        sample.setVisibility(View.VISIBLE);
                    lvcheckitem.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }
}
