/*
 * One-step fragment transactions into a container.
 */
package com.privevia.assemble.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtil {

    /**
     * commit runs the transaction later on the main thread. Committing after the activity has
     * saved its state throws IllegalStateException.
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag, int containerId) {
        manager.beginTransaction().add(containerId, fragment, tag).commit();
    }

    /**
     * replace removes the fragments already in that container before adding this one.
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, String tag, int containerId) {
        manager.beginTransaction().replace(containerId, fragment, tag).commit();
    }
}
