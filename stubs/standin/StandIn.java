/**
 * Shared by the ad SDK stand-ins in stubs/ (not the SDKs themselves): their settings, read as
 * system properties when a load starts, and their callbacks, which come later on the main looper.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class StandIn {
    public static final long INIT_DELAY = 50;
    public static final long LOAD_DELAY = 1000;
    public static final long STEP = 100;

    private StandIn() {
    }

    /** standin.fill: false makes loads fail. */
    public static boolean fill() {
        return !"false".equalsIgnoreCase(System.getProperty("standin.fill", "true"));
    }

    /** standin.network: the network a MAX ad came from. */
    public static String network() {
        return System.getProperty("standin.network", "AppLovin");
    }

    /** standin.revenue: the revenue one show pays. */
    public static double revenue() {
        return Double.parseDouble(System.getProperty("standin.revenue", "0.002"));
    }

    /** standin.price: the bid or auction price. */
    public static double price() {
        return Double.parseDouble(System.getProperty("standin.price", "1500"));
    }

    /** standin.click: the user clicks during show. */
    public static boolean click() {
        return Boolean.parseBoolean(System.getProperty("standin.click", "false"));
    }

    public static void later(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /** Lays a plain full-screen ad view over the Activity; null when ctx is no Activity. */
    public static View showOver(Context ctx, String text) {
        if (!(ctx instanceof Activity)) {
            return null;
        }
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        ((Activity) ctx).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
