/*
 * Inflates the list_item4 layout into the container without attaching it, leaving attachment to
 * the fragment framework, and adds no behaviour of its own.
 */
package com.ixteria.lotteryquickpick.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteria.lotteryquickpick.R;

/**
 * The multiple panel of its tab, with the size spinner and up to twelve balls.
 */
public class MultipleFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_item4, container, false);
    }
}
