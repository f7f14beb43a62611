/**
 * Shared by the banner views of the ad SDK stand-ins in stubs/ (not an SDK itself): a loaded banner
 * counts as shown once, when it is on a window.
 */
package standin;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class StandInBanner extends FrameLayout {
    private boolean loaded;
    private boolean shown;

    protected StandInBanner(Context context) {
        super(context);
    }

    /** A new load clears the banner (false); a finished one shows it once it is on a window (true). */
    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
        shown = false;
        showIfOnScreen();
    }

    /** Puts a plain label of the given height in dp in the banner. */
    protected void label(String text, int heightDp) {
        TextView label = new TextView(getContext());
        label.setText(text);
        removeAllViews();
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(heightDp * getResources().getDisplayMetrics().density)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showIfOnScreen();
    }

    private void showIfOnScreen() {
        if (loaded && !shown && isAttachedToWindow()) {
            shown = true;
            onScreen();
        }
    }

    /** The loaded banner is on screen for the first time. */
    protected abstract void onScreen();
}
