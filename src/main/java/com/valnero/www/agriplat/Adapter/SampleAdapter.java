/*
 * Shows sample records as list rows, with eight text fields per row filled from a SampleInfo. A
 * ViewHolder stored as the row's tag caches the field lookups, so a recycled row is filled again
 * without searching its layout. The check method is shown as a label, and weight, price and fee
 * are shown as text.
 */
package com.valnero.www.agriplat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnero.www.agriplat.R;
import com.valnero.www.agriplat.bean.SampleInfo;

import java.util.List;

public class SampleAdapter extends BaseAdapter {
    private List<SampleInfo> sampleInfos;
    private LayoutInflater inflater;
    private int resource;
    private Context context;
    /**
     * Set to the position most recently passed to getView, so it follows rendering order rather
     * than any selection.
     */
    private int index = -1;
    private int seledit = 0;

    /**
     * Holds the row's text views so they are found once when the row is inflated and then reused
     * from the tag.
     */
    private class ViewHolder
    {
        TextView samplename;//采样产品（农）
        TextView txtnum;//数量（农）
        TextView txtunit;//单位（农）
        TextView ccode;//创建二维码（农）
        TextView txtway;//检测方式（农）
        TextView weight;//重量（农）
        TextView price;//单价（农）
        TextView fee;//合计（农）
    }

    public SampleAdapter(List<SampleInfo> data,int resource,Context context){
        this.sampleInfos = data;
        this.resource = resource;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sampleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return sampleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v;
        index = position;
        ViewHolder vs;
        final SampleInfo sampleInfo = sampleInfos.get(position);
        // A new row gets its holder attached as its tag; a recycled row is assumed to carry a
        // holder made by this branch.
        if (convertView == null) {
            v = inflater.inflate(this.resource,null);
            vs = new ViewHolder();
            vs.samplename = (TextView) v.findViewById(R.id.txtsample);
            vs.txtnum = (TextView) v.findViewById(R.id.txtnum);
            vs.txtunit = (TextView) v.findViewById(R.id.txtunit);
            vs.ccode = (TextView) v.findViewById(R.id.txtcreatcode);
            vs.txtway = (TextView) v.findViewById(R.id.txtsway);
            vs.weight = (TextView) v.findViewById(R.id.txtweight);
            vs.price = (TextView) v.findViewById(R.id.txtprice);
            vs.fee = (TextView) v.findViewById(R.id.txtfee);
            v.setTag(vs);
        }
        else  {
            v = convertView;
            vs = (ViewHolder) v.getTag();
        }
        vs.samplename.setText(sampleInfo.samplename);
        vs.txtnum.setText(sampleInfo.samplenum);
        vs.txtunit.setText(sampleInfo.sampleunit);
        vs.ccode.setText(sampleInfo.createcode);
        // A check method of 1 shows the self-check label, and any other value shows the
        // send-for-testing label.
        if(sampleInfo.checkway == 1) {
            vs.txtway.setText("自检");
        }
        else {
            vs.txtway.setText("送检");
        }
        // Float values become text through String.valueOf; for example, a weight of 2.5f shows as
        // "2.5". The fee is shown as stored, not worked out from price and weight.
        vs.weight.setText(String.valueOf(sampleInfo.weight));
        vs.price.setText(String.valueOf(sampleInfo.price));
        vs.fee.setText(String.valueOf(sampleInfo.fee));
        return v;
    }
}
