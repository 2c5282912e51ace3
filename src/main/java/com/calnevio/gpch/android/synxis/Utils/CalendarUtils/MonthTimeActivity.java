package com.calnevio.gpch.android.synxis.Utils.CalendarUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.DayTimeEntity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.MonthTimeEntity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.SharePreferences;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.UpdataCalendar;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.selecttime.DayTimeAdapter;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * Arrival and departure picker: one row per month from the current month on. The first tap picks
 * the arrival, the second a later departure; then the six start_ and end_ extras (months 1-based)
 * go back with RESULT_OK. The range being picked lives under the same keys in SharePreferences,
 * which the day grids draw from, and each change is announced with an UpdataCalendar event.
 */
public class MonthTimeActivity extends Activity {

    /** How many months the calendar offers, the current one included. */
    public static final int NUM_OF_MONTHS = 12;

    public RecyclerView plan_time_recycler;
    public ArrayList<MonthTimeEntity> datas = new ArrayList<>();
    public MonthTimeAdapter adapter;
    public SharePreferences sp;
    /** The longest stay, the last entry of the nights list. */
    public int maxNights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_time);
        sp = new SharePreferences(this);
        String[] nights = getResources().getStringArray(R.array.spNightList);
        maxNights = Integer.parseInt(nights[nights.length - 1].trim());

        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < NUM_OF_MONTHS; i++) {
            datas.add(new MonthTimeEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
            calendar.add(Calendar.MONTH, 1);
        }

        plan_time_recycler = (RecyclerView) findViewById(R.id.plan_time_recycler);
        plan_time_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonthTimeAdapter(datas, this);
        plan_time_recycler.setAdapter(adapter);
        adapter.setOnDayItemClickListener(new MonthTimeAdapter.OnDayItemClickListener() {
            @Override
            public void OnDayItemClick(View view, int position) {
                RecyclerView days = (RecyclerView) view.findViewById(R.id.plan_time_recycler_content);
                onDayPicked(((DayTimeAdapter) days.getAdapter()).getItem(position));
            }
        });

        ImageButton back = (ImageButton) findViewById(R.id.plan_time_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * A blank cell or a day before today is ignored. A day after the arrival, within the longest
     * stay, completes the range and returns it; any other day starts a new range.
     */
    public void onDayPicked(DayTimeEntity day) {
        int key = dateKey(day.getYear(), day.getMonth(), day.getDay());
        if (day.getDay() == 0 || key < todayKey()) {
            return;
        }
        SharedPreferences saved = sp.getSp();
        int startYear = saved.getInt("start_year", 0);
        int startMonth = saved.getInt("start_month", 0);
        int startDay = saved.getInt("start_day", 0);
        int start = dateKey(startYear, startMonth, startDay);
        int end = dateKey(saved.getInt("end_year", 0), saved.getInt("end_month", 0), saved.getInt("end_day", 0));

        int nights = 0;
        if (start > 0 && end == 0 && key > start) {
            try {
                nights = dateFormatUtil.daysBetween(startYear + "-" + startMonth + "-" + startDay,
                        day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
            } catch (Exception e) {
                nights = 0;
            }
        }
        if (nights < 1 || nights > maxNights) {
            sp.updateSp("start_year", day.getYear());
            sp.updateSp("start_month", day.getMonth());
            sp.updateSp("start_day", day.getDay());
            sp.updateSp("end_year", 0);
            sp.updateSp("end_month", 0);
            sp.updateSp("end_day", 0);
            EventBus.getDefault().post(new UpdataCalendar());
            return;
        }
        sp.updateSp("end_year", day.getYear());
        sp.updateSp("end_month", day.getMonth());
        sp.updateSp("end_day", day.getDay());
        EventBus.getDefault().post(new UpdataCalendar());

        Intent intent = new Intent();
        intent.putExtra("start_year", startYear);
        intent.putExtra("start_month", startMonth);
        intent.putExtra("start_day", startDay);
        intent.putExtra("end_year", day.getYear());
        intent.putExtra("end_month", day.getMonth());
        intent.putExtra("end_day", day.getDay());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onEventMainThread(UpdataCalendar event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A comparable number for a date, 0 when the year is 0 (nothing saved). */
    public static int dateKey(int year, int month, int day) {
        return year == 0 ? 0 : year * 10000 + month * 100 + day;
    }

    public static int todayKey() {
        Calendar now = Calendar.getInstance();
        return dateKey(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
    }
}
