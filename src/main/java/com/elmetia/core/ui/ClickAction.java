package com.elmetia.core.ui;

import android.view.View;

/**
 * A click listener whose clicks go to onClickAction; subclasses override either.
 */
public abstract class ClickAction implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClickAction(v);
    }

    public void onClickAction(View v) {
    }
}
