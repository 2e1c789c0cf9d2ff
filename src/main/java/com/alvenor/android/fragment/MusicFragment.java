package com.alvenor.android.fragment;

import android.app.Fragment;

/**
 * Base of the music store's fragments.
 */
public class MusicFragment extends Fragment {
}
