/*
 * Base list adapter that reports no items and builds no views by itself. Its getConvertView
 * inflates a row for a position from the layout registered with setPositionLayout, or else from
 * the default layout, which is consult_edit_item unless setDefaultLayout changes it.
 */
package com.rentarix.icall.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentarix.icall.R;

import java.util.Hashtable;

public class AdapterBase extends BaseAdapter{
    private Context context;
    /**
     * Maps a list position to the layout id used for that row.
     */
    private Hashtable<Integer, Integer> positionLayout = new Hashtable<Integer, Integer>();
    private int defaultLayoutId = R.layout.consult_edit_item;
    
    public AdapterBase(Context context) {
        this.context = context;
    }
    
    protected void setPositionLayout(int position,int layoutId) {
        // The first layout registered for a position wins. A later call, such as setting position
        // 2 to layout B after layout A, is ignored.
        if(!positionLayout.containsKey(position)) {
            positionLayout.put(position, layoutId);
        }
    }
    
    protected void setDefaultLayout(int layoutId){
        this.defaultLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    
    protected View getConvertView(int position){
        View convertView;
        if(positionLayout.containsKey(position)) {
            // Inflates a new view on every call without a parent, so views are not reused here.
            convertView = LayoutInflater.from(context).inflate(positionLayout.get(position), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(defaultLayoutId, null);
        }
        return convertView;
    }
}
