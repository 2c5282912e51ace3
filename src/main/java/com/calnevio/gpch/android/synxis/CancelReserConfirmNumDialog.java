/*
 * Shows a dialog listing confirmation numbers and lets the user pick one to cancel. The
 * constructor inflates the layout, wires the views, attaches the adapter and builds the dialog
 * hidden; callers then open it with Show(true). Tapping a row stores the chosen number in
 * BookingSingleton, highlights that row and activates the confirm button. The confirm handler then
 * calls the fragment's setConfirmationNum and closes the dialog. The selected index is the state
 * shared between the click listener and the adapter's row drawing.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.ArrayList;
import java.util.List;

public class CancelReserConfirmNumDialog {
    public Button btn_confirmCancel;
    public View mainView;
    public ListView cancelNumListview;
    public ImageButton priceBDBack;
    public AlertDialog.Builder viewPriceBDBuilder;
    public Dialog viewPriceBDDialog;
    public Activity mainActivity;
    public DisplayCreateReservationFragment Dfragment = null;
    public List<String> saveConfirmNumberList = new ArrayList<String>();
    /**
     * -1 means no row is chosen; since no position equals it, every row draws with its default
     * background.
     */
    private int selectedPosition = -1;

    public CancelReserConfirmNumDialog(Activity mainAct, ArrayList<String> confirmNumberList, DisplayCreateReservationFragment fragment){
        mainActivity = mainAct;
        mainView = mainActivity.getLayoutInflater().inflate(R.layout.cancelnumlist, null);
        Dfragment = fragment;
        // The list is kept by reference, not copied, so the adapter reads the caller's list
        // directly.
        saveConfirmNumberList = confirmNumberList;

        // initView must run before initData and before the listener below, because both use the
        // views it looks up.
        initView();
        initData();
        viewPriceBDBuilder = new AlertDialog.Builder(mainActivity);

        // Showing once creates the dialog window so the inflated layout can be set as its content;
        // dismissing right after keeps it hidden until Show(true).
        viewPriceBDDialog = viewPriceBDBuilder.show();
        viewPriceBDDialog.getWindow().setContentView(mainView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        viewPriceBDDialog.dismiss();

        cancelNumListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recording the index and notifying the adapter makes getView redraw the rows so
                // that only this one gets the highlight.
                selectedPosition = position;
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                String confirmNumber = saveConfirmNumberList.get(position);
                // The number goes into the shared singleton rather than a field, and the confirm
                // handler later reads it back from there.
                BookingSingleton.getInstance().setConfirmNumber(confirmNumber);
                btn_confirmCancel.setEnabled(true);
                btn_confirmCancel.setBackgroundResource(R.drawable.modifybg);
                btn_confirmCancel.setTextColor(mainActivity.getResources().getColor(R.color.white));
            }
        });
    }

    // show or hide the dialog
    public void Show(final boolean show) {
        if (show == true) {
            viewPriceBDDialog.show();
        } else {
            viewPriceBDDialog.dismiss();
        }
    }

    // fill the list with the confirmation numbers
    private void initData() {
        list_AddOnAdapter BDadpter = new list_AddOnAdapter();
        cancelNumListview.setAdapter(BDadpter);
    }
    @SuppressWarnings("deprecation")
    private void initView() {
        priceBDBack = (ImageButton) mainView.findViewById(R.id.priceBD_back);
        cancelNumListview = (ListView) mainView.findViewById(R.id.cancelNumListview);
        btn_confirmCancel = (Button)mainView.findViewById(R.id.btn_confirmCancel);
        cancelNumListview.setDivider(new ColorDrawable(Color.GRAY));
        cancelNumListview.setDividerHeight(1);
        // back to display
        priceBDBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Show(false);
            }
        });

        // pass the selected confirmation number to the fragment and close
        btn_confirmCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GLog.GlogText("Dfragment", "Dfragment"+Dfragment);
                // The fragment is only told when a non-null, non-empty number is stored; either
                // way the dialog closes.
                if(BookingSingleton.getInstance().getConfirmNumber() != null  && !BookingSingleton.getInstance().getConfirmNumber().equals("")){
                    Dfragment.setConfirmationNum();
                    GLog.GlogText("Dfragmentbtn_confirmCancel", "Dfragmentbtn_confirmCancel"+BookingSingleton.getInstance().getConfirmNumber());
                }
                Show(false);
            }
        });
    }
    public class ViewHolder{
        public TextView NumtextView;
        public Drawable defaultBackground;
    }

    public class list_AddOnAdapter extends BaseAdapter{

        public int getCount(){
            // The row count follows the list size; an empty list gives an empty list view with
            // nothing to select.
            return saveConfirmNumberList.size();
        }


        /**
         * No item or id is exposed; getView and the click listener index the list by position
         * themselves.
         */
        public Object getItem(int position){
            return null;
        }


        public long getItemId(int position){
            return 0;
        }

        
        public View getView(final int position, View convertView, ViewGroup parent){
            ViewHolder viewHolder;

            if(convertView == null){

                viewHolder = new ViewHolder();

                convertView = mainActivity.getLayoutInflater().inflate(R.layout.cancelnumitem, null);
                viewHolder.NumtextView = (TextView) convertView.findViewById(R.id.NumtextView);
                // The row's original background is saved once, when the view is first inflated, so
                // a recycled row can be restored later.
                viewHolder.defaultBackground = convertView.getBackground();
                convertView.setTag(viewHolder);
            }

            else{

                viewHolder = (ViewHolder) convertView.getTag();
            }
           
            viewHolder.NumtextView.setText("" + saveConfirmNumberList.get(position));
            // Both branches set the background because a recycled view may still carry the
            // highlight from an earlier position.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.color.mainOrange);
            } else {
                convertView.setBackgroundDrawable(viewHolder.defaultBackground);
            }

            return convertView;
        }
    }
}
