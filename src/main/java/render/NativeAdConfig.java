/*
 * Builds a native ad view in code. The Builder collects the settings, and the constructor turns
 * them into a media size and a view tree. render then attaches the tree to the given layout and
 * reports back through RenderCallback. Adapters find the child views through the getters, whose
 * ids are generated when the instance is made. The builder's render and media layout types are
 * only logged.
 */
package render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.DisplayUtils;
import utils.AdLog;

/**
 * The native ad template: media on top, then icon, title and body, and the action, with the
 * ad-choices group in the top right corner. Built in code; the getters give the views' ids.
 */
public class NativeAdConfig extends FrameLayout {
    // fixType: the media takes the screen width and its height follows from the ratio.
    public static final int FIX_WIDTH = 2;
    /**
     * Used whenever the builder's ratio is zero or negative.
     */
    private static final float DEFAULT_RATIO = 16f / 9f;
    /**
     * The media height, in dp, whenever the fix type is not FIX_WIDTH.
     */
    private static final int FIXED_MEDIA_HEIGHT_DP = 50;

    private final ViewGroup nativeAdLayout;
    private final int renderType;
    private final int mediaLayoutType;
    /**
     * generateViewId gives ids unique within the process, so each instance has its own set.
     * Lookups must use the getters of the same instance whose views are bound.
     */
    private final int mediaViewResId = View.generateViewId();
    private final int titleResId = View.generateViewId();
    private final int descResId = View.generateViewId();
    private final int iconViewResId = View.generateViewId();
    private final int adchoiceViewResId = View.generateViewId();
    private final int actionResId = View.generateViewId();

    private NativeAdConfig(Context context, Builder builder) {
        super(context);
        nativeAdLayout = builder.nativeAdLayout;
        renderType = builder.renderType;
        mediaLayoutType = builder.mediaLayoutType;
        float ratio = builder.ratio > 0 ? builder.ratio : DEFAULT_RATIO;
        int mediaWidth;
        int mediaHeight;
        // Example: a screen 1280 px wide at 16:9 gives a media area about 720 px high.
        if (builder.fixType == FIX_WIDTH) {
            mediaWidth = DisplayUtils.getScreenWidth(context);
            mediaHeight = Math.round(mediaWidth / ratio);
        } else {
            // Example: at density 3, 50 dp is (int)(150 + 0.5) = 150 px high, and round(150 ×
            // 1.7778) = 267 px wide.
            mediaHeight = DisplayUtils.dip2px(context, FIXED_MEDIA_HEIGHT_DP);
            mediaWidth = Math.round(mediaHeight * ratio);
        }

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout media = new FrameLayout(context);
        media.setId(mediaViewResId);
        // The media area has a fixed pixel size and is centred in the column. It can be narrower
        // than the screen when the height is fixed.
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(mediaWidth, mediaHeight);
        mediaParams.gravity = Gravity.CENTER_HORIZONTAL;
        column.addView(media, mediaParams);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = DisplayUtils.dip2px(context, 40);
        ImageView icon = new ImageView(context);
        icon.setId(iconViewResId);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(textView(context, titleResId));
        texts.addView(textView(context, descResId));
        // A width of 0 with weight 1 makes the title and body column take the width left after the
        // 40 dp icon and the action text.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(textView(context, actionResId));
        column.addView(row);
        addView(column);

        // The ad-choices frame is added after the column, so it is drawn over the media. END means
        // the right side in left-to-right layouts.
        FrameLayout adChoices = new FrameLayout(context);
        adChoices.setId(adchoiceViewResId);
        addView(adChoices, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    private static TextView textView(Context context, int id) {
        TextView textView = new TextView(context);
        textView.setId(id);
        return textView;
    }

    /**
     * Puts the template into the layout given to the builder; fails when there is none.
     */
    public void render(RenderCallback callback) {
        // Without a layout, nothing is attached and only the failure callback runs.
        if (nativeAdLayout == null) {
            callback.onRenderFail("no native ad layout");
            return;
        }
        // The template spans the layout's width and wraps its height, which follows from the media
        // size and the text row.
        nativeAdLayout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AdLog.LogDByDebug("native render type " + renderType + " media layout " + mediaLayoutType);
        // Success is reported only after the view is attached, and it passes this instance so the
        // caller can look up the ids.
        callback.onRenderSuccess(this);
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    public int getActionResId() {
        return actionResId;
    }

    /**
     * Each render call invokes exactly one of these methods.
     */
    public interface RenderCallback {
        void onRenderFail(String msg);

        void onRenderSuccess(NativeAdConfig adConfig);
    }

    /**
     * Unset fields keep Java defaults. A fixType of 0 means the fixed-height branch, a ratio of 0
     * means 16:9, and a null layout makes render fail.
     */
    public static class Builder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private int mediaLayoutType;
        private int fixType;
        private float ratio;

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        /**
         * FIX_WIDTH sizes the media to the screen width; any other value to a fixed 50 dp height.
         */
        public Builder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        /**
         * The media's width to height ratio; 16:9 when not positive.
         */
        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        /**
         * The context is supplied here rather than stored in the builder, and it is used for the
         * view and the display metrics.
         */
        public NativeAdConfig build(Context context) {
            return new NativeAdConfig(context, this);
        }
    }
}
