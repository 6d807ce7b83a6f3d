/*
 * Fragment that inflates fg_empty and makes itself the click listener of its button, whose branch
 * in onClick takes no action.
 */
package com.sellavia.jsmachine.frgment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseFragment;

public class EmptyFg extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EmptyFg.class.getSimpleName();


    public static EmptyFg newInstance() {
        return new EmptyFg();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_empty, container, false);
    }

    /**
     * getView() is null until the fragment's view has been created, so this relies on being called
     * after the view from initView is attached.
     */
    @Override
    protected void findViewId() {

        getView().findViewById(R.id.button).setOnClickListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                break;
        }
    }



}
