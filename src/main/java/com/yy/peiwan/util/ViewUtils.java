package com.yy.peiwan.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Opens fragments by class: popups (DialogFragments) are shown under their tag, other fragments
 * are added or put into a container view. A finishing activity opens nothing.
 */
public class ViewUtils {

    public static void showFragment(Activity activity, FragmentManager fm, Class<? extends Fragment> cls, String tag) {
        showFragmentWithArgs(activity, fm, null, cls, tag);
    }

    /** Shows the popup under tag unless one with that tag is already there. */
    public static void showFragmentWithArgs(Activity activity, FragmentManager fm, Bundle args,
                                            Class<? extends Fragment> cls, String tag) {
        // The tag check keeps repeated calls from stacking duplicates, and a finishing activity
        // opens nothing.
        if (activity == null || activity.isFinishing() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        Fragment fragment = newFragment(cls, args);
        // DialogFragment.show commits its own transaction under the tag.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(fm, tag);
        } else {
            // Added without a container view. commitAllowingStateLoss lets this run after state is
            // saved, at the cost of the add being lost if that state is later restored.
            fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    public static void addFragment(Activity activity, int containerId, FragmentManager fm, Bundle args,
                                   Class<? extends Fragment> cls, String tag) {
        if (activity == null || activity.isFinishing() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        fm.beginTransaction().add(containerId, newFragment(cls, args), tag).commitAllowingStateLoss();
    }

    /** Puts the fragment into the container, reusing the one under tag when it exists. */
    public static void replaceFragment(Activity activity, int containerId, FragmentManager fm, Bundle args,
                                       Class<? extends Fragment> cls, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A fragment reused under the tag keeps its old arguments; args only reach a newly created
        // fragment.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newFragment(cls, args);
        }
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    private static Fragment newFragment(Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment;
        try {
            // Needs an accessible no-argument constructor. A failure comes out as
            // IllegalArgumentException naming the class.
            fragment = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        // Null args leave the new fragment's arguments untouched.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
}
