// Prints what a screen shows: the activity, then each visible text, field and button.
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class ScreenPrinter {
    public static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        walk(activity.getWindow().getDecorView(), "  ");
    }

    public static void printDialog(Dialog dialog) {
        System.out.println("== Dialog");
        walk(dialog.getWindow().getDecorView(), "  ");
    }

    private static void walk(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "[field] " + (field.getText().length() > 0 ? field.getText() : field.getHint()));
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "[choice] " + ((CompoundButton) view).getText());
        } else if (view instanceof Button || (view instanceof TextView && view.hasOnClickListeners())) {
            System.out.println(indent + "[button] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), indent);
            }
        }
    }
}
