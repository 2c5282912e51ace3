/*
 * Binds each DayTimeEntity of one month to an item_recycler_selectday cell and passes taps on
 * selectable cells to the registered onItemClickListener with the cell's adapter position. Each
 * bind rereads the saved start_ and end_ dates, turns them into MonthTimeActivity.dateKey numbers
 * and compares them with the cell's own key. Redrawing the grid after the saved range changes is
 * therefore enough to move the highlight.
 */
package com.calnevio.gpch.android.synxis.Utils.CalendarUtils.selecttime;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.MonthTimeActivity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.DayTimeEntity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.SharePreferences;

import java.util.ArrayList;

/**
 * The day grid of one month. Blank cells (day 0) and days before today show no number or are
 * greyed and take no taps; the stay range saved under the start_ and end_ keys of
 * SharePreferences is highlighted.
 */
public class DayTimeAdapter extends RecyclerView.Adapter<DayTimeViewHolder> {

    /**
     * Held by reference; null counts as an empty grid in getItemCount.
     */
    public ArrayList<DayTimeEntity> days;
    public Context context;
    /**
     * Null until setOnItemCliCkListener is called, and taps are dropped while it is null.
     */
    public onItemClickListener mOnItemClickListener;

    public interface onItemClickListener {
        void onItemCallback(View view, int position);
    }

    public DayTimeAdapter(ArrayList<DayTimeEntity> days, Context context) {
        this.days = days;
        this.context = context;
    }

    public void setOnItemCliCkListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public DayTimeEntity getItem(int position) {
        return days.get(position);
    }

    @Override
    public DayTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_selectday, parent, false);
        return new DayTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DayTimeViewHolder holder, int position) {
        DayTimeEntity entity = days.get(position);
        // Views are recycled, so the click listener and background left by an earlier bind are
        // cleared first; blank and past cells return early and must not keep them.
        holder.select_ly_day.setOnClickListener(null);
        holder.select_ly_day.setBackgroundColor(Color.TRANSPARENT);
        if (entity.getDay() == 0) {
            holder.select_txt_day.setText("");
            return;
        }
        holder.select_txt_day.setText("" + entity.getDay());
        int key = MonthTimeActivity.dateKey(entity.getYear(), entity.getMonth(), entity.getDay());
        if (key < MonthTimeActivity.todayKey()) {
            holder.select_txt_day.setTextColor(Color.LTGRAY);
            return;
        }
        holder.select_txt_day.setTextColor(Color.BLACK);

        SharedPreferences sp = new SharePreferences(context).getSp();
        int start = MonthTimeActivity.dateKey(sp.getInt("start_year", 0), sp.getInt("start_month", 0), sp.getInt("start_day", 0));
        int end = MonthTimeActivity.dateKey(sp.getInt("end_year", 0), sp.getInt("end_month", 0), sp.getInt("end_day", 0));
        // With start 20240305 and end 20240308, the 5th and 8th get the orange fill and the 6th
        // and 7th the light fill; while end is 0 no key is below it, so only the arrival is
        // marked.
        if (key == start || key == end) {
            holder.select_ly_day.setBackgroundColor(context.getResources().getColor(R.color.mainOrange));
            holder.select_txt_day.setTextColor(Color.WHITE);
        } else if (start > 0 && key > start && key < end) {
            holder.select_ly_day.setBackgroundColor(Color.rgb(255, 224, 178));
        }

        holder.select_ly_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, not captured at bind, so it follows later
                    // moves of the cell.
                    mOnItemClickListener.onItemCallback(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return days != null ? days.size() : 0;
    }
}
