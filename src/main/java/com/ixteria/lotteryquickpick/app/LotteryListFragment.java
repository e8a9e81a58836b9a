/*
 * Inflates fragment_lottery_list without attaching it to the container, leaving that to the
 * fragment manager; the fragment holds no state and sets no listeners.
 */
package com.ixteria.lotteryquickpick.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteria.lotteryquickpick.R;

/**
 * The tickets of the current draw under a quick-pick panel, with Play and the played count.
 */
public class LotteryListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lottery_list, container, false);
    }
}
