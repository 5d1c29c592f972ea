/*
 * A RecyclerView adapter that shows one organization name per row and marks the row equal to the
 * current company name with a select icon. setData swaps the list and current name and redraws
 * every row. Row clicks are forwarded, with their adapter position, to the listener set through
 * setOnItemClickListener.
 */
package com.quavorio.newkiosk.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.R;

import java.util.ArrayList;

public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.ViewHolder> {

    private ArrayList<String> list = new ArrayList<>();
    private String companyName;
    private onRecyclerViewItemClickListener mItemClickListener;

    @Override
    public OrganizationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_organization_data, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(OrganizationAdapter.ViewHolder holder, int position) {
        holder.tvOrganizationName.setText(list.get(position));
        // The match is exact and case-sensitive, so "geodis" marks only the row "geodis". Both
        // branches set the visibility because recycled rows keep whatever state they had before.
        if( companyName.equals(list.get(position)) ){
            holder.img_select.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the icon but keeps its space, so names stay aligned across rows.
            holder.img_select.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvOrganizationName;
        ImageView img_select;

        ViewHolder(View itemView) {
            super(itemView);
            tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName);
            img_select = itemView.findViewById(R.id.img_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When no listener has been set, clicks are ignored.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClickListener(v, getAdapterPosition());
            }
        }
    }

    public void setData(ArrayList<String> list, String companyName) {
        // The list is stored by reference, not copied, so it is the same list the host indexes on
        // click.
        this.list = list;
        this.companyName = companyName;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface onRecyclerViewItemClickListener {
        void onItemClickListener(View view, int position);
    }
}
