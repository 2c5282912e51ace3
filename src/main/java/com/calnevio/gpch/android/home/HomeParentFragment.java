/*
 * Container fragment that holds the home screen and any screens opened from it in one child
 * container, managed by the child fragment manager. initViews places a HomeFragment first, and
 * replace stacks further screens on the back stack while hiding the header menu. pop and
 * resetFragment unwind that stack and show the header again once it is empty. updateViews forwards
 * a refresh to the HomeFragment only while it is the visible child.
 */
package com.calnevio.gpch.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;

public class HomeParentFragment extends Fragment {

    public View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.home_parent, null);
        initViews();
        return mainView;
    }

    public final void initViews() {
        FragmentManager fm = getChildFragmentManager();
        // Skips the add when the container already holds a fragment, so a recreated view does not
        // get a second HomeFragment stacked on the one the child manager kept.
        if (fm.findFragmentById(R.id.home_parent_container) != null) return;
        FragmentTransaction transaction = fm.beginTransaction();
        HomeFragment homeFragment = new HomeFragment();
        transaction.add(R.id.home_parent_container, homeFragment);
        transaction.commit();
    }

    public void updateViews() {
        try {
            if (!isAdded()) return;
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.home_parent_container);
            if (fragment == null) return;
            if (fragment instanceof HomeFragment) {
                // The refresh is posted to run on a later main-loop pass, after the current work
                // has finished.
                mainView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((HomeFragment) fragment).updateViews();
                    }
                });
            }

        } catch (Exception e) {
            // Any exception during the refresh is logged and shown as a system dialog instead of
            // being thrown.
            GLog.GlogText("HomeParentFragment", "updateViews");
            DialogUtils.showSystemDialog(getActivity());
        }
    }

    public void replace(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_parent_container, fragment);
        // Goes on the back stack so pop can bring back the previous child; a count above zero is
        // what isHomeFragment reads as "not home".
        transaction.addToBackStack(null);
        transaction.commit();
        ((HomeActivity) getActivity()).showHeaderMenu(false);
    }

    public boolean isHomeFragment() {
        FragmentManager fm = getChildFragmentManager();
        return fm.getBackStackEntryCount() == 0;
    }

    public final void pop() {
        if (!isAdded())
            return;
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager.getBackStackEntryCount() > 0) {
                childFragmentManager.popBackStack();
                // Runs the pop immediately, so the count checked next already reflects it and the
                // header is shown only when the stack is empty.
                childFragmentManager.executePendingTransactions();
                ((HomeActivity) getActivity()).showHeaderMenu(childFragmentManager.getBackStackEntryCount() == 0);
            }

        } catch (Exception e) {
            DialogUtils.showSystemDialog(getActivity());
        }
    }


    /**
     * Returns false only when the stack was already empty; after unwinding, and also when the
     * fragment is not added, it returns true.
     */
    public boolean resetFragment() {
        try {
            if (!isAdded())
                return true;
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager.getBackStackEntryCount() == 0) {
                return false;
            } else {
                while (childFragmentManager.getBackStackEntryCount() > 0) {
                    int count = childFragmentManager.getBackStackEntryCount();
                    pop();
                    // pop can return early or swallow an exception without reducing the count.
                    // This check ends the loop then instead of spinning, so three entries normally
                    // pop through 2 and 1 to 0.
                    if (childFragmentManager.getBackStackEntryCount() >= count)
                        break;
                }
            }
        } catch (Exception e) {
            DialogUtils.showSystemDialog(getActivity());
        }

        return true;
    }
}
