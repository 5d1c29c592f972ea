/*
 * Lists either projects or staff in a RecyclerView, with the mode fixed by the constructor flag.
 * Callers fill the matching list through setProjectList or setStaffList, each of which replaces
 * the previous contents and redraws. Tapping a row hands its GUID and shown text to the
 * ChooserCallBack.
 */
package com.quavorio.newkiosk.etimeclock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.callback.ChooserCallBack;
import com.quavorio.newkiosk.dataObjectModel.Project;
import com.quavorio.newkiosk.dataObjectModel.Staff;

import java.util.ArrayList;
import java.util.List;

public class ChooserAdapter extends RecyclerView.Adapter<ChooserAdapter.ViewHolder> {

    private Context mContext;
    private ChooserCallBack chooserCallBack;
    /**
     * When true, only projectList is shown and counted; otherwise only staffList is. Filling the
     * other list has no visible effect.
     */
    private boolean isTypeProject;

    private List<Project> projectList = new ArrayList<>();
    private List<Staff> staffList = new ArrayList<>();
    private String selectedProjectGUID = "";

    public ChooserAdapter(Context context, ChooserCallBack callback, boolean isTypeProject) {
        mContext = context;
        this.chooserCallBack = callback;
        this.isTypeProject = isTypeProject;
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's
     * reference. selectedProjectGUID must not be null, because binding calls equals on it.
     */
    public void setProjectList(List<Project> projects, String selectedProjectGUID) {
        this.selectedProjectGUID = selectedProjectGUID;

        projectList.clear();
        projectList.addAll(projects);
        notifyDataSetChanged();
        Log.i("chooserActivity: ", "ProjectList");
    }

    public void setStaffList(List<Staff> staffs) {
        staffList.clear();
        staffList.addAll(staffs);
        notifyDataSetChanged();
        Log.i("chooserActivity: ", "staffList");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_chooser, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name;

        if (isTypeProject) {
            final Project project = projectList.get(position);

            // The preference decides both the row text and the name passed back on tap: the
            // description when it is set, otherwise the code.
            if (PreferenceUtil.getPreferenceBoolean(mContext, "project_show_description")) {
                name = project.getDescription();
            } else {
                name = project.getCode();
            }

            // Only the row whose GUID matches gets the check icon. The else branch clears the icon
            // because a recycled holder may still carry it from an earlier row.
            if (selectedProjectGUID.equals(project.getProjectGUID())) {
                holder.nameTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_viewlog_success, 0);
            } else {
                holder.nameTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the same text the row shows, so the caller gets the description or the
                    // code according to the preference at bind time.
                    chooserCallBack.onSelected(project.getProjectGUID(), name);
                }
            });
        } else {
            final Staff staff = staffList.get(position);
            name = staff.getFullname();

            // Staff rows all get the arrow icon and are never marked as selected.
            holder.nameTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_arrow_right, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooserCallBack.onSelected(staff.getUserGUID(), name);
                }
            });
        }

        holder.nameTxt.setText(name);
    }

    @Override
    public int getItemCount() {
        if (isTypeProject) {
            return projectList.size();
        }
        return staffList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTxt;

        ViewHolder(View view) {
            super(view);
            nameTxt = view.findViewById(R.id.txt_name);
        }
    }
}
