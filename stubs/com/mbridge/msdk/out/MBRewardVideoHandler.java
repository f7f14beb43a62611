/**
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): the rewarded video of one unit. A load makes
 * it ready (or fails on no fill); show lays it over the Activity: show, click (standin.click),
 * video complete, end card, close with a complete view.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import standin.StandIn;

public class MBRewardVideoHandler {
    private static int loads;

    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean loading;
    private boolean ready;
    private String requestId = "";

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        // The placement id is dropped here, so these ids carry only the unit id, while Mintegral's
        // MBridgeIds also keeps the placement id.
        this.ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        boolean fill = StandIn.fill();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            loading = false;
            if (fill) {
                requestId = ids.getUnitId() + "-req" + (++loads);
                ready = true;
            }
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "No fill for unit " + ids.getUnitId());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return ids.getUnitId() + "-crid";
    }

    public void show() {
        View view = ready ? StandIn.showOver(context, "Mintegral video " + ids.getUnitId()) : null;
        if (view == null) {
            StandIn.later(StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onShowFail(ids, "No ready ad to show on an Activity");
                }
            });
            return;
        }
        ready = false;
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
                listener.onAdShow(ids);
            }
        });
        if (StandIn.click()) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onVideoAdClicked(ids);
                }
            });
        }
        StandIn.later(3 * StandIn.STEP, () -> {
            if (listener != null) {
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
            }
        });
        StandIn.later(4 * StandIn.STEP, () -> {
            StandIn.remove(view);
            if (listener != null) {
                // This stub always reports a complete view, while Mintegral passes false when the
                // user closed the video early.
                listener.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
