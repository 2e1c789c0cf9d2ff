package com.alvenor.android.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the my-music fragments.
 */
public class BasicFragment extends Fragment {

    /**
     * Shows the given fragment, with the bundle as its arguments, in this fragment's place; back
     * returns to this one.
     */
    public void createChildFragment(Class<?> fragmentClass, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(getActivity(), fragmentClass.getName(), bundle);
        getFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commit();
    }
}
