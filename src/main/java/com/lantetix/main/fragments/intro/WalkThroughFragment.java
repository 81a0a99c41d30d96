/*
 * Shows one full-screen image page of the intro walk-through, and tapping that image asks the
 * hosting HomeActivity to clear the intro frame. Pages are built through create, which stores a
 * page number in the fragment's arguments. onCreateView inflates the layout and registers the
 * fragment as the image's click listener.
 */
package com.lantetix.main.fragments.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;

/**
 * The fragment that holds an image that makes up part of the entire walk-through
 */
public class WalkThroughFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PAGE_NUMBER = "pageNumber";

    Button next;
    ImageView background;

    Button skip;
    /**
     * The button that finishes the walk through intro
     */
    private ImageButton done;

    RelativeLayout nextLayout;
    RelativeLayout doneLayout;

    public WalkThroughFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the page number in the arguments bundle rather than a field, because the system
     * recreates fragments through the empty constructor and restores only their arguments.
     */
    public static WalkThroughFragment create(int pageNumber) {
        WalkThroughFragment fragment = new WalkThroughFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    // **************************************** Override ****************************************

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);

        background = (ImageView) view.findViewById(R.id.bg);
        background.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bg:
                ((HomeActivity) getActivity()).clearIntroFrame();
                break;
            default:
                break;
        }
    }


}
