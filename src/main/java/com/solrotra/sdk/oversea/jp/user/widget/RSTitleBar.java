/*
 * Inflates the title bar layout into itself and sets it up from XML attributes once, in the
 * constructor. Afterwards only the title text and the back button's listener can be changed
 * through its methods. Both button ids are public, so a screen can find the buttons in its own
 * view tree and attach listeners itself.
 */
package com.solrotra.sdk.oversea.jp.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.jp.R;

/**
 * Title bar of the SDK's screens: a back button on the left, the title in the middle and a close
 * button on the right. The layout attributes rsTitle, rsShowBack and rsShowClose set the title and
 * which buttons show (back shows by default, close does not).
 */
public class RSTitleBar extends FrameLayout {

    /**
     * Id of the back button; screens compare clicked view ids with it.
     */
    public static final int ICON_BACK_ID = R.id.rs_btn_title_bar_back;
    /**
     * Id of the close button.
     */
    public static final int CLOSE_BUTTON_ID = R.id.rs_btn_title_bar_close;

    private final TextView titleView;
    private final View backButton;

    public RSTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views are placed directly inside this FrameLayout,
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.rastar_sdk_view_title_bar, this, true);
        titleView = findViewById(R.id.rs_tv_title_bar_title);
        backButton = findViewById(ICON_BACK_ID);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RSTitleBar);
        titleView.setText(a.getText(R.styleable.RSTitleBar_rsTitle));
        // Hidden buttons are made INVISIBLE rather than GONE, so they keep their space in the
        // layout.
        backButton.setVisibility(a.getBoolean(R.styleable.RSTitleBar_rsShowBack, true) ? VISIBLE : INVISIBLE);
        findViewById(CLOSE_BUTTON_ID).setVisibility(a.getBoolean(R.styleable.RSTitleBar_rsShowClose, false) ? VISIBLE : INVISIBLE);
        // The TypedArray is returned to the pool here, so every attribute read has to come before
        // this line.
        a.recycle();
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // This replaces any listener set earlier, and BaseFragment.onViewCreated later replaces
        // this one with the fragment itself.
        backButton.setOnClickListener(listener);
    }
}
