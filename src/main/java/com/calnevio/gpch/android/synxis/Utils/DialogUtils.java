/*
 * Builds modal dialogs on top of an Activity. Eight methods inflate one of three custom layouts,
 * open an AlertDialog through Builder.show() and swap the window's content for the inflated view.
 * They then block dismissal by outside touches, log back-key presses, and fill in the title and
 * the HTML-parsed message. They differ in button behaviour: some dismiss themselves, while others
 * hand the click to a caller's listener and return the dialog so the caller can close it. The
 * other two build a standard AlertDialog from string resources for an unknown error, and one of
 * them also finishes the activity. Android requires these calls to come from the UI thread.
 */
package com.calnevio.gpch.android.synxis.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevio.gpch.android.R;

/**
 * Every method is static except showWarningDialogForRefineResult, which needs a DialogUtils
 * instance even though it uses no instance state.
 */
public class DialogUtils {
    /* ***********************  dialog +modify******************************* */


    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public static void showSimpleDialog(final Activity activity, String title, String message){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfo, null);
        // Inflating with a null parent drops the root view's own layout params, which is why the
        // window gets explicit params below.
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        TextView close_btn = (TextView) mView.findViewById(R.id.close_btn);
        // Builder.show() creates and shows an empty AlertDialog. Its content is replaced only
        // after this, because AlertDialog installs its own layout while first showing and would
        // cover a view set earlier.
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        // FILL_PARENT spans the window width, and the height wraps the inflated content.
        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        // The listener only logs the back key and returns false. The key is therefore not
        // consumed, and default handling still cancels the dialog without running the close
        // button's action.
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        // The dialog is already showing, so this call opens no second one; on a showing dialog,
        // Dialog.show() only keeps its window visible.
        MyDialog.show();
        Tv_title.setText(title);
        // Concatenating with an empty string turns the parsed Spanned into a plain String, so tags
        // and entities are resolved but styling is lost. For example, "<b>Hi</b> &amp; bye" shows
        // as plain "Hi & bye". The other custom dialogs pass the Spanned itself.
        Tv_text.setText("" + Html.fromHtml(message));
        // Here the close view dismisses the dialog and does nothing else.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dismiss();
            }
        });
    }

    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public static void showWarningDialog(final View.OnClickListener listener, final Activity activity, String title, String message){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfo, null);
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        final TextView close_btn = (TextView) mView.findViewById(R.id.close_btn);
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        // The Spanned is set directly, so HTML styling such as bold text stays visible.
        Tv_text.setText( Html.fromHtml(message));
        // Dismisses first, then passes the clicked close view to the caller's listener if one was
        // given, so a null listener just closes. The back key bypasses this handler, so the
        // listener never runs on back.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public AlertDialog  showWarningDialogForRefineResult(View.OnClickListener listener, final Activity activity, String title, String message){
        // 自定义的对话框布局
        GLog.GlogText("showWarningDialogForRefineResult","showWarningDialogForRefineResult");
        // Uses the same layout as showSimpleDialog, but the caller owns the close action and
        // receives the dialog.
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfo, null);
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        final TextView close_btn = (TextView) mView.findViewById(R.id.close_btn);
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog", "ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        Tv_text.setText(Html.fromHtml(message));
        // The caller's listener replaces any dismissal, so the dialog stays open after a close
        // click unless that listener dismisses the returned dialog. With a null listener the close
        // view has no action, and only the back key closes the dialog.
        close_btn.setOnClickListener(listener);
        // Returned so the caller can dismiss it from its listener or at any later point.
        return MyDialog;
    }

    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public static AlertDialog showDialogForCancelReserSuccess(View.OnClickListener listener, final Activity activity, String title, String message){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfo, null);
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        final TextView close_btn = (TextView) mView.findViewById(R.id.close_btn);
        // The close label is overwritten with the fixed text CLOSE before the dialog opens,
        // replacing whatever the layout supplies.
        close_btn.setText("CLOSE");
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        Tv_text.setText( Html.fromHtml(message));
        // As in showWarningDialogForRefineResult, a close click runs only the caller's listener
        // and does not dismiss by itself.
        close_btn.setOnClickListener(listener);
        return MyDialog;
    }

    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public static void showSimpleDialogNoUseHtmlFormat(final Activity activity, String title, String message){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfo, null);
        // Behaves like showSimpleDialog except for the message. Here the Spanned from
        // Html.fromHtml is set directly, so the message is still parsed as HTML and keeps its
        // styling.
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        TextView close_btn = (TextView) mView.findViewById(R.id.close_btn);
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        Tv_text.setText( Html.fromHtml(message));
        // Close only dismisses, since this method takes no caller callback.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dismiss();
            }
        });
    }
    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public static AlertDialog showCancelPolicyWarningDialog(View.OnClickListener listener, final Activity activity, String title, String message){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfowithconfirm, null);
        // The confirm layout supplies two buttons, btn_confirm and btn_cancel, in place of the
        // single close view.
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        Button  btn_confirm = (Button) mView.findViewById(R.id.btn_confirm);
        Button  btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        Tv_text.setText( Html.fromHtml(message));
        // Cancel dismisses on its own. Confirm runs only the caller's listener, so the dialog
        // stays open after confirm unless that listener dismisses the returned dialog, and a null
        // listener leaves confirm with no action.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(listener);
        return MyDialog;
    }

    /**
     * 用于显示简单的信息对话框
     * @param activity
     * @param title
     * @param message
     */
    public static AlertDialog showWarningDialogForCheckAvailability(View.OnClickListener listener, final Activity activity, String title, String message){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogtoshowinfo, null);
        // Behaves the same as showWarningDialogForRefineResult but is static, so no DialogUtils
        // instance is needed.
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        final TextView close_btn = (TextView) mView.findViewById(R.id.close_btn);
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        Tv_text.setText( Html.fromHtml(message));
        // The returned dialog is the caller's only handle for closing it from its click listener.
        close_btn.setOnClickListener(listener);
        return MyDialog;
    }

    /**
     * 用于显示带有取消和是按钮的对话框
     * @param activity
     * @param title
     * @param message
     */
    public static AlertDialog showDialogWithConfirmContentInCenter(View.OnClickListener listener, final Activity activity, String title, String message, String confirmBtntext){
        // 自定义的对话框布局
        View mView =  activity.getLayoutInflater().inflate(R.layout.mydialogwithconfirmcontentincenter, null);
        // Uses the centred confirm layout, whose close view has the id btn_close rather than
        // close_btn.
        TextView Tv_text = (TextView) mView.findViewById(R.id.Tv_text);
        TextView Tv_title = (TextView) mView.findViewById(R.id.Tv_title);

        ImageButton btn_back = (ImageButton) mView.findViewById(R.id.bt_back);
        TextView close_btn = (TextView) mView.findViewById(R.id.btn_close);
        Button btn_confirm = (Button) mView.findViewById(R.id.btn_confirm);
        // The label is upper-cased with the default locale before the dialog opens, so "yes"
        // becomes "YES". A null confirmBtntext throws here, before any dialog is created.
        btn_confirm.setText(""+confirmBtntext.toUpperCase());
        final AlertDialog MyDialog = new AlertDialog.Builder(activity).show();

        MyDialog.getWindow().setContentView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 按对话框以外的地方不起作用
        MyDialog.setCanceledOnTouchOutside(false);
        MyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GLog.GlogText("ModifyDialog","ModifyDialogsetOnKeyListener");
                }
                return false;
            }
        });
        MyDialog.show();
        Tv_title.setText(title);
        Tv_text.setText( Html.fromHtml(message));
        // Close dismisses by itself, while confirm goes to the caller, who must dismiss the
        // returned dialog if it should close.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(listener);
        return MyDialog;
    }
    /**
     * SystemDialog
     * @param activity
     */
    public  static void showSystemDialog(Activity activity) {

        // Any exception while building or showing is printed and swallowed, so the caller gets no
        // signal that nothing appeared.
        try {
            Activity activity1 = activity;
            // A null or finishing activity gets no dialog, since a finishing activity is about to
            // lose its window and a dialog shown on it could fail.
            if (activity1 == null || activity1.isFinishing())
                return;
            // The title, message and button label come from string resources, so they follow the
            // app's resource localization.
            String confrimstring = activity1.getResources().getString(R.string.closeText);
            String titlestring = activity1.getResources().getString(R.string.errorText);
            String msgstring = activity1.getResources().getString(R.string.UnknowErrorText);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
            builder.setTitle(titlestring);
            builder.setMessage(msgstring);
            builder.setPositiveButton(confrimstring, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });
            // No setCanceledOnTouchOutside(false) is applied here, so the theme's default holds
            // for outside touches, and back still cancels the dialog.
            builder.create().show();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * SystemDialog
     * @param context
     */
    public  static void showSystemDialogWithFinish(final Activity context) {
        try {
            // Uses the same guard and the same resource strings as showSystemDialog.
            if (context == null || context.isFinishing())
                return;
            String confrimstring = context.getResources().getString(R.string.closeText);
            String titlestring = context.getResources().getString(R.string.errorText);
            String msgstring = context.getResources().getString(R.string.UnknowErrorText);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(titlestring);
            builder.setMessage(msgstring);
            builder.setPositiveButton(confrimstring, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    // Finishing follows dismissal, so the button also ends the activity, while
                    // cancelling with back closes only the dialog and leaves the activity running.
                    context.finish();
                }
            });
            builder.create().show();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }
    /* ***********************  dialog +modify******************************* */

}
