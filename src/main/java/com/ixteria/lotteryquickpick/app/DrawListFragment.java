/*
 * Only inflates the list_item layout, passing false so the returned view is not attached to the
 * container; the fragment system attaches it.
 */
package com.ixteria.lotteryquickpick.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteria.lotteryquickpick.R;

/**
 * The six-ball panel of the quick-pick tab.
 */
public class DrawListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_item, container, false);
    }
}
