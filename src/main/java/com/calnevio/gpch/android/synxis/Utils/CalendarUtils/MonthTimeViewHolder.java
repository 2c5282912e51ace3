/*
 * Holds one month row's views: the header TextView and the inner RecyclerView for day cells, both
 * looked up in the inflated item view. The inner grid gets its layout manager here, once per
 * holder, so MonthTimeAdapter only swaps adapters on each bind.
 */
package com.calnevio.gpch.android.synxis.Utils.CalendarUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevio.gpch.android.R;

public class MonthTimeViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    public RecyclerView plan_time_recycler_content; // 显示日
    public TextView plan_time_txt_month;            // 显示月

    public MonthTimeViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        plan_time_recycler_content = (RecyclerView) itemView.findViewById(R.id.plan_time_recycler_content);
        plan_time_txt_month = (TextView) itemView.findViewById(R.id.plan_time_txt_month);

        // Seven columns make each grid row one week, which is what the adapter's leading blanks
        // rely on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7, RecyclerView.VERTICAL, false);

        plan_time_recycler_content.setLayoutManager(gridLayoutManager);
    }
}
