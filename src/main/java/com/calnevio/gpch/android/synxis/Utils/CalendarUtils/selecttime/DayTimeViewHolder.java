/*
 * Holds one RecyclerView row, looking up its layout and text view by id once in the constructor so
 * an adapter can rebind them without repeating findViewById.
 */
package com.calnevio.gpch.android.synxis.Utils.CalendarUtils.selecttime;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevio.gpch.android.R;

public class DayTimeViewHolder  extends RecyclerView.ViewHolder{

    public LinearLayout select_ly_day;
    public TextView select_txt_day;

    public DayTimeViewHolder(View view) {
        super(view);
        select_ly_day=(LinearLayout) view.findViewById(R.id.select_ly_day);
        select_txt_day=(TextView)view.findViewById(R.id.select_txt_day);
    }
}
