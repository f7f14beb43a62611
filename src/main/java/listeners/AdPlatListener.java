package listeners;

import com.jaltavik.adapters.JaltaVikAdapterBase;

/**
 * What an adapter tells the mediation core. Each call names the adapter it comes from.
 */
public interface AdPlatListener {
    void onRequestSuccess(JaltaVikAdapterBase adapter, double price);

    void onRequestFail(JaltaVikAdapterBase adapter, String msg);

    void onBidPrice(JaltaVikAdapterBase adapter, double price);

    void onShow(JaltaVikAdapterBase adapter);

    void onShowFail(JaltaVikAdapterBase adapter, int code, String msg);

    void onClick(JaltaVikAdapterBase adapter);

    void onClose(JaltaVikAdapterBase adapter);

    void onVideoStarted(JaltaVikAdapterBase adapter);

    void onVideoCompleted(JaltaVikAdapterBase adapter);

    void onVideoRewarded(JaltaVikAdapterBase adapter, String reward);
}
