/*
 * Feeds organization name strings to a spinner. The collapsed view shows the name in a recycled
 * row. Each dropdown row shows the name, a selection mark kept only on entries equal to the
 * selected name, and a divider. Callers supply the list through setData and the current choice
 * through setSelectData; both refresh the spinner. The dropdown compares against the selected
 * name, so setSelectData must run before it opens, and the context must be an Activity.
 */
package com.quavorio.newkiosk.organization.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quavorio.newkiosk.R;

import java.util.ArrayList;

public class SpinnerCustomAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Starts empty and is then replaced by the very list object passed to setData, so the adapter
     * reads the caller's list directly.
     */
    private ArrayList<String> organization_list;
    private Context context;
    /**
     * Stays null until setSelectData runs; every dropdown row compares its name against it.
     */
    private String selectedOrganziation;

    public SpinnerCustomAdapter(Context context) {
        organization_list = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return organization_list.size();
    }

    @Override
    public Object getItem(int i) {
        return organization_list.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only names the same entry while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the text view lookup
        // happens once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.spinner_row, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.spinner_row_tv.setText(organization_list.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated fresh each time without recycling, so the visibility changes below
        // always start from the layout defaults.
        View row = View.inflate(context, R.layout.spinner_dropdown, null);
        TextView tvOrganizationName = row.findViewById(R.id.tvOrganizationName);
        ImageView img_select = row.findViewById(R.id.img_select);
        View viewBar=row.findViewById(R.id.viewbar);
        tvOrganizationName.setText(organization_list.get(position));
        // Hides the mark on each entry that differs from the selected name; if a name is
        // duplicated, every copy of the selected one keeps its mark.
        if(!(selectedOrganziation.equals(organization_list.get(position)))){
            img_select.setVisibility(View.GONE);
        }
        // Only the final entry hides its divider, for example position 2 of three names; INVISIBLE
        // keeps the space it takes.
        if (position == organization_list.size() - 1){
            viewBar.setVisibility(View.INVISIBLE);
        }
        // Stretch the dropdown row to the full screen width
        WindowManager windowManager =((Activity)context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // Sets only a lower bound of the full display width in pixels; the cast above fails for a
        // context that is not an Activity.
        row.setMinimumWidth(screenWidth);
        return row;
    }

    static class ViewHolder {
        TextView spinner_row_tv;
        ViewHolder(View v) {
            spinner_row_tv = v.findViewById(R.id.spinner_row_tv);
        }
    }
    public void setData(ArrayList<String> organization_list) {
        this.organization_list = organization_list;
        notifyDataSetChanged();
    }
    public void setSelectData(String selectedOrganziation){
        this.selectedOrganziation=selectedOrganziation;
        notifyDataSetChanged();
    }
}
