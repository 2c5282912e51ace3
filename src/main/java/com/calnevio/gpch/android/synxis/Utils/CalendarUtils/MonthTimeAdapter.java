/*
 * Renders a scrolling list of calendar months, one row per MonthTimeEntity in datas, each with a
 * month-and-year header and a grid of day cells. onBindViewHolder turns the entity's year and
 * month into a list of DayTimeEntity cells and gives it to a new DayTimeAdapter on the holder's
 * inner RecyclerView. The list starts with blank cells so day 1 falls under its weekday, then has
 * one cell per day. A tap on a day passes from the DayTimeAdapter callback out to
 * mOnDayItemClickListener, so callers register it with setOnDayItemClickListener before any tap.
 */
package com.calnevio.gpch.android.synxis.Utils.CalendarUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.DayTimeEntity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.MonthTimeEntity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.selecttime.DayTimeAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthTimeAdapter extends RecyclerView.Adapter<MonthTimeViewHolder> {


    public ArrayList<MonthTimeEntity> datas;
    public Context context;

    public void setOnDayItemClickListener(OnDayItemClickListener onDayItemListener) {
        this.mOnDayItemClickListener = onDayItemListener;
    }

    public OnDayItemClickListener mOnDayItemClickListener;

    public interface OnDayItemClickListener {
        void OnDayItemClick(View view, int position);
    }


    public MonthTimeAdapter(ArrayList<MonthTimeEntity> datas, Context context) {

        this.datas = datas;
        this.context = context;
    }

    @Override
    public MonthTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_timeplan, parent, false);

        return new MonthTimeViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final MonthTimeViewHolder holder, final int position) {

        MonthTimeEntity entity = datas.get(position);

        // The header joins the abbreviation and the year with a dash, so month 3 shows as "Mar-"
        // followed by the year.
        holder.plan_time_txt_month.setText(monthToEnglish(entity.getMonth()) + "-" + entity.getYear());

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, entity.getYear());
        // Entity months run 1 to 12 while Calendar.MONTH is zero-based, hence the minus one;
        // setting the date to 1 makes DAY_OF_WEEK report the weekday of the month's first day.
        cal.set(Calendar.MONTH, entity.getMonth() - 1);
        cal.set(Calendar.DATE, 1);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so foot - 1 blank cells come
        // first; a month starting on Wednesday (4) gets 3 blanks.
        int foot = cal.get(Calendar.DAY_OF_WEEK);

        ArrayList<DayTimeEntity> dataList = new ArrayList<>();

        // 月初之前的空白占位
        for (int i = 0; i < foot - 1; i++) {

            // Day number 0 marks a blank placeholder cell; it still carries the month, year and
            // this row's position.
            dataList.add(new DayTimeEntity(0, entity.getMonth(), entity.getYear(), position));
        }

        // 跳到当月最后一天，得到当月天数
        cal.add(Calendar.MONTH, 1);
        // Moving to the first of the next month and back one day lands on this month's last day,
        // whose DATE is the month length, e.g. 30 for April.
        cal.add(Calendar.DATE, -1);
        for (int i = 1; i <= cal.get(Calendar.DATE); i++) {

            dataList.add(new DayTimeEntity(i, entity.getMonth(), entity.getYear(), position));
        }

        // A new DayTimeAdapter and listener are made on every bind, replacing whatever the
        // recycled holder showed before.
        DayTimeAdapter dayTimeAdapter = new DayTimeAdapter(dataList,context);
        holder.plan_time_recycler_content.setAdapter(dayTimeAdapter);

        dayTimeAdapter.setOnItemCliCkListener(new DayTimeAdapter.onItemClickListener() {
            @Override
            public void onItemCallback(View view, int position) {

                // This inner position shadows the row position and indexes dataList, blanks
                // included, so it is not the day number; the month row's view is passed, not the
                // tapped cell.
                mOnDayItemClickListener.OnDayItemClick(holder.itemView, position);
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty, so no rows are shown.
        return datas != null ? datas.size() : 0;
    }
    /**
     * Maps 1 to 12 to three-letter English month names; any other value, including 0, returns an
     * empty string.
     */
    public String monthToEnglish(int month) {

        String strMonth = "";
        if (month == 1) {
            strMonth = "Jan";
        } else if (month == 2) {
            strMonth = "Feb";
        } else if (month == 3) {
            strMonth = "Mar";
        } else if (month == 4) {
            strMonth = "Apr";
        } else if (month == 5) {
            strMonth = "May";
        } else if (month == 6) {
            strMonth = "Jun";
        } else if (month == 7) {
            strMonth = "Jul";
        } else if (month == 8) {
            strMonth = "Aug";
        } else if (month == 9) {
            strMonth = "Sep";
        } else if (month == 10) {
            strMonth = "Oct";
        } else if (month == 11) {
            strMonth = "Nov";
        } else if (month == 12) {
            strMonth = "Dec";
        }
        return strMonth;
    }


}
