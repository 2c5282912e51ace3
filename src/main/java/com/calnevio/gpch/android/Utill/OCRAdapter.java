/*
 * Shows six labelled fields from a JSON object in a RecyclerView, one row per field with a title
 * and a value. The constructor applies the stored language choice to the context's resources
 * before reading the label strings, so the titles follow that language. Binding fills a row and
 * files its holder into mViewHolders by position, and recycling removes it, so getViewHolders
 * exposes the rows currently bound.
 */
package com.calnevio.gpch.android.Utill;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class OCRAdapter extends RecyclerView.Adapter<OCRAdapter.ViewHolder>
{

    public Context context;
    public ArrayList<AbstractMap.SimpleEntry<String, Object>> mDataSet;
    public ArrayList<ViewHolder> mViewHolders;

    public OCRAdapter(JSONObject listdata, Context con)
    {
        this.context = con;
        // Only "ENG" and "CN" switch the locale; any other stored value keeps the current
        // configuration.
        String lang = PrefrenceUtils.readLanguageChoose(context);
        if(lang.equals("ENG")){
            changeAppLanguageBase(Locale.US);
        }
        else if(lang.equals("CN")){
            changeAppLanguageBase(Locale.SIMPLIFIED_CHINESE);
        }

        mDataSet = new ArrayList<>();
        mViewHolders = new ArrayList<>();

        // The rows are fixed at six in this order: keys are localized labels, values are the
        // strings read from names, surname, number, date_of_birth, country and sex.
        mDataSet.add(new AbstractMap.SimpleEntry<>(context.getResources().getString(R.string.FirstNameText), "" +listdata.optString("names")));
        mDataSet.add(new AbstractMap.SimpleEntry<>(context.getResources().getString(R.string.LastNameText), ""+listdata.optString("surname")));
        mDataSet.add(new AbstractMap.SimpleEntry<>(context.getResources().getString(R.string.NumberText), "" +listdata.optString("number")));
        mDataSet.add(new AbstractMap.SimpleEntry<>(context.getResources().getString(R.string.DOBText), ""+listdata.optString("date_of_birth")));
        mDataSet.add(new AbstractMap.SimpleEntry<>(context.getResources().getString(R.string.Country), ""+listdata.optString("country")));
        mDataSet.add(new AbstractMap.SimpleEntry<>(context.getResources().getString(R.string.genderText), ""+listdata.optString("sex")));
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ocr_confirm_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.mTextView.setText(mDataSet.get(position).getKey());
        holder.mEditText.setText(mDataSet.get(position).getValue().toString());

        // This runs on every bind, so the holder is moved to the slot matching its bound position.
        mViewHolders.remove(holder);
        // Linear scan for the first holder not before this position; e.g. with holders at
        // positions 0, 1 and 3, binding position 2 stops at i = 2 and inserts before the holder at
        // 3.
        int i = 0;
        while (i < mViewHolders.size() && mViewHolders.get(i).getLayoutPosition() < position) i++;
        mViewHolders.add(i, holder);
    }

    @Override
    public void onViewRecycled(ViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Dropping the holder here limits mViewHolders to rows that are still bound.
        mViewHolders.remove(holder);
    }

    @Override
    public int getItemCount()
    {
        return mDataSet.size();
    }

    public ArrayList<ViewHolder> getViewHolders()
    {
        // Returns the live list itself, so callers see later binds and recycles, and any change
        // they make alters the adapter's tracking.
        return mViewHolders;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTextView , mEditText;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mTextView = itemView.findViewById(R.id.ocr_item_title);
            mEditText = itemView.findViewById(R.id.ocr_item_edittext);
        }
    }

    /**
     * Writes the locale into the configuration of the context's Resources and applies it with the
     * current display metrics, so later string lookups through that context also use it; API 17
     * and later use setLocale, older versions set the field.
     */
    public void changeAppLanguageBase(Locale locale)
    {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration conf = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else
            conf.locale = locale;

        context.getResources().updateConfiguration(conf, dm);

    }

}
