/*
 * Shows a flat list of TimeSheetRecyclerObj rows in three layouts (date, header and data), chosen
 * by each object's type. setTimeSheetRecyclerObjList replaces the list and resets
 * isHasFailedOperation. Binding a data row fills the staff, time, in/out and status views and
 * loads both images with Glide. It also sets isHasFailedOperation when the entry's status is false
 * and then calls TimeSheetActivity.updateWarningUI. Tapping a data row opens
 * TimeSheetDetailActivity with that row's TimeSheet.
 */
package com.quavorio.newkiosk.etimeclock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutOperationType;
import com.quavorio.newkiosk.dataObjectModel.TimeSheetRecyclerDataType;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetDetailActivity;
import com.quavorio.newkiosk.etimeclock.model.TimeSheet;
import com.quavorio.newkiosk.etimeclock.model.TimeSheetRecyclerObj;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String companyName;
    private Context mContext;
    private List<TimeSheetRecyclerObj> mTimeSheetRecyclerObjList = new ArrayList<>();
    /**
     * Public and read from outside. It becomes true only once a data row with a false status has
     * been bound, so rows never scrolled into view do not count. It stays true until the next
     * setTimeSheetRecyclerObjList.
     */
    public boolean isHasFailedOperation = false;

    public TimeSheetAdapter(Context context, String companyName) {
        this.companyName = companyName;
        mContext = context;
    }

    /**
     * Clearing the flag before the new list is bound lets binding recompute it from scratch. The
     * list is copied, not kept by reference.
     */
    public void setTimeSheetRecyclerObjList(List<TimeSheetRecyclerObj> list) {
        isHasFailedOperation = false;
        mTimeSheetRecyclerObjList.clear();
        mTimeSheetRecyclerObjList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The three known types pass through unchanged as view types; any other value maps to -1.
        int type = mTimeSheetRecyclerObjList.get(position).getType();

        if (TimeSheetRecyclerDataType.DATE.getType() == type) {

            return type;
        } else if (TimeSheetRecyclerDataType.HEADER.getType() == type) {

            return type;
        } else if (TimeSheetRecyclerDataType.DATA.getType() == type) {

            return type;
        }

        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;

        if (TimeSheetRecyclerDataType.DATE.getType() == viewType) {
            View view = inflater.inflate(R.layout.recyclerview_timesheet_date, parent, false);
            holder = new DateViewHolder(view);
        } else if (TimeSheetRecyclerDataType.HEADER.getType() == viewType) {
            View view = inflater.inflate(R.layout.recyclerview_timesheet_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (TimeSheetRecyclerDataType.DATA.getType() == viewType) {
            View view = inflater.inflate(R.layout.recyclerview_timesheet_data, parent, false);
            holder = new DataViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimeSheetRecyclerObj obj = mTimeSheetRecyclerObjList.get(position);
        // Uses the holder's view type, which getItemViewType already derived from the same object,
        // so each cast below matches the holder created for it. Header rows fall through with
        // nothing to bind.
        int viewType = holder.getItemViewType();

        if (TimeSheetRecyclerDataType.DATE.getType() == viewType) {

            ((DateViewHolder)holder).dateTxt.setText(obj.getDate());
        } else if (TimeSheetRecyclerDataType.DATA.getType() == viewType) {
            DataViewHolder dataHolder = (DataViewHolder)holder;
            TimeSheet timeSheet = obj.getTimeSheet();

            // Both the date text and the time text come from the same dateString, formatted two
            // ways by Utilities.
            dataHolder.dateTxt.setText(Utilities.getFormatedTimeSheetDateString(timeSheet.getDateString()));
            dataHolder.staffNameTxt.setText(timeSheet.getStaffName());
            dataHolder.clockInOutTimeTxt.setText(Utilities.getFormatedTimeSheetTimeString(timeSheet.getDateString()));
            dataHolder.clockInOutTypeTxt.setText(timeSheet.getClockInOutString());

            // The colour follows the string set by TimeSheet.setClockInOutString. The IN
            // description gives green; anything else, including the OUT description, gives red.
            if (timeSheet.getClockInOutString().equals(ClockInOutOperationType.IN.getDescription())) {
                dataHolder.clockInOutTypeTxt.setBackground(mContext.getResources().getDrawable(R.drawable.button_corner_green));
            } else {
                dataHolder.clockInOutTypeTxt.setBackground(mContext.getResources().getDrawable(R.drawable.button_corner_red));
            }

            // A false status shows the warning icon and records the failure on the adapter.
            // Success rows leave the flag as it is, so a single failed row keeps it true.
            if (timeSheet.isStatus() == true) {
                dataHolder.statusImg.setImageResource(R.drawable.ic_viewlog_success);
            } else {
                isHasFailedOperation = true;
                dataHolder.statusImg.setImageResource(R.drawable.ic_viewlog_warning);
            }

            //staff image
            Glide.with(mContext)
                    .load(timeSheet.getStaffImageURL())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_user_id)
                            .error(R.drawable.ic_user_id))
                    .into(dataHolder.staffImg);

            //clock-in-out image
            Uri clockInOutImage = ImageUtil.getClockInOutImageFileUri(mContext, timeSheet.getClockInOutImageName());

            // The photo is resolved from the stored image name through ImageUtil. The same circle
            // crop and fallback icon as the staff image apply when it cannot load.
            Glide.with(mContext)
                    .load(clockInOutImage)
                    .apply(RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.ic_user_id)
                    .error(R.drawable.ic_user_id))
                    .into(dataHolder.clockInOutImg);

            clickListeners(holder, position);
            // Runs after the status check, so isHasFailedOperation already includes this row when
            // the activity is asked to update. It repeats for every data row bound.
            TimeSheetActivity.updateWarningUI(mContext);
        }
    }

    /**
     * Gives the row a click handler that looks up the entry again by the bound position. It sends
     * that entry's TimeSheet, which is Serializable, as the "timesheet_object" extra.
     */
    private void clickListeners(RecyclerView.ViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TimeSheetDetailActivity.class);
                intent.putExtra("timesheet_object", mTimeSheetRecyclerObjList.get(position).getTimeSheet());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mTimeSheetRecyclerObjList == null ? 0 : mTimeSheetRecyclerObjList.size();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder{
        TextView dateTxt;

        DateViewHolder(View view) {
            super(view);
            dateTxt = view.findViewById(R.id.txt_timesheet_date);
        }
    }

    /**
     * Header rows use a fixed layout with no bound data.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        HeaderViewHolder(View view) {
            super(view);

        }
    }

    public class DataViewHolder extends RecyclerView.ViewHolder{
        TextView dateTxt, staffNameTxt, clockInOutTypeTxt, clockInOutTimeTxt;
        ImageView statusImg, staffImg, clockInOutImg;

        DataViewHolder(View view) {
            super(view);

            dateTxt = view.findViewById(R.id.txt_date);
            staffNameTxt = view.findViewById(R.id.txt_staff_name);
            clockInOutTimeTxt = view.findViewById(R.id.txt_clockinout_time);
            clockInOutTypeTxt = view.findViewById(R.id.txt_clockinout_type);

            staffImg = view.findViewById(R.id.img_staff);
            clockInOutImg = view.findViewById(R.id.img_clock_inout);
            statusImg = view.findViewById(R.id.img_status);

        }
    }
}
