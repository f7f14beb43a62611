/*
 * Keeps at most one overlay per instance. Adding one first removes the previous overlay, then
 * places a new transparent view as extra Activity content, so it covers everything already there.
 * The given context must be an Activity because it is cast to one.
 */
package report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent view over the whole Activity while an ad shows; touching it asks to close the ad.
 */
public class FullScreenViewUtil {
    private final Context context;
    private View fullScreenView;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final TouchCloseListener listener) {
        // Clearing the old overlay first stops repeated calls from stacking views.
        removeFullScreenView();
        fullScreenView = new View(context);
        fullScreenView.setBackgroundColor(Color.TRANSPARENT);
        // A real touch closes on its first contact; performClick (accessibility) closes too.
        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so views underneath get none. Only
                // ACTION_DOWN calls the listener, so one gesture closes once.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    listener.onTouchCloseAd();
                }
                return true;
            }
        });
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTouchCloseAd();
            }
        });
        ((Activity) context).addContentView(fullScreenView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        // The parent check covers an overlay that was never attached or is already detached. The
        // field is cleared either way, so repeated calls do nothing further.
        if (fullScreenView != null && fullScreenView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
        fullScreenView = null;
    }

    public interface TouchCloseListener {
        void onTouchCloseAd();
    }
}
