/*
 * Every SDK dialog is set up the same way. onCreate wraps the subclass's view in a FrameLayout
 * that caps its height, removes the title, makes the window background transparent and sizes the
 * width. onStart refreshes the views and starts listening for rotations, and onStop stops
 * listening. Subclasses change the height cap by overriding setMaxHeight and react to rotation
 * through onScreenOrientationChanged.
 */
package com.solrotra.sdk.oversea.na.framework.view.dialog;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Base of the SDK's dialogs. A subclass builds its content in onCreateView and copies its stored
 * values into the views in setUiBeforeShow, which runs on every show. The content is centred,
 * 90% of the screen's shorter side wide, and never taller than mMaxHeight.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    /**
     * Tallest the content may be, in pixels; set by setMaxHeight when the dialog is created.
     */
    protected int mMaxHeight;

    /**
     * The last orientation seen; comparing against it lets only a real change reach the hook.
     */
    private int orientation;

    /**
     * Reports a rotation to onScreenOrientationChanged while the dialog is open.
     */
    private final ComponentCallbacks orientationCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Configuration callbacks also fire for locale, keyboard and other changes; only an
            // orientation change passes this test.
            if (newConfig.orientation != orientation) {
                orientation = newConfig.orientation;
                onScreenOrientationChanged(orientation);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Builds the dialog's content view.
     */
    public abstract View onCreateView();

    /**
     * Puts the values set before show into the views.
     */
    public abstract void setUiBeforeShow();

    /**
     * By default the content may take 80% of the screen height.
     */
    public void setMaxHeight() {
        // For example, a screen 1920 pixels tall gives 1536.
        mMaxHeight = (int) (mDisplayMetrics.heightPixels * 0.8f);
    }

    /**
     * Called with the new Configuration.ORIENTATION_* value when the screen turns while the
     * dialog is open.
     */
    protected void onScreenOrientationChanged(int orientationConfiguration) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, so it runs before the frame is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the frame measures, so mMaxHeight is set by the time onMeasure reads it.
        setMaxHeight();
        FrameLayout frame = new FrameLayout(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // An UNSPECIFIED bound, or one above the cap, becomes AT_MOST mMaxHeight; a
                // smaller bound is kept. For example, 2000 with a cap of 1536 measures at most
                // 1536.
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height > mMaxHeight) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        frame.addView(onCreateView());
        setContentView(frame);
        Window window = getWindow();
        if (window != null) {
            // Transparent, so only the content's own background shows, without the default window
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Using the shorter side keeps the same width in portrait and landscape; 1080x1920
            // gives 972 pixels.
            int side = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            window.setLayout((int) (side * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read at each start, so a rotation while the dialog was hidden does not fire the hook on
        // the next show.
        orientation = mContext.getResources().getConfiguration().orientation;
        // Paired with the unregister in onStop; the callbacks would otherwise stay on mContext
        // after the dialog closes.
        mContext.registerComponentCallbacks(orientationCallbacks);
        // Runs on every show, so values changed while the dialog was hidden reach the views.
        setUiBeforeShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mContext.unregisterComponentCallbacks(orientationCallbacks);
    }
}
