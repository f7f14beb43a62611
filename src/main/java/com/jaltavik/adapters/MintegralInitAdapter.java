/*
 * Starts the shared ad SDK for the platform ids listed in PLAT_IDS, unless specialDelayInit, keyed
 * by MTG_DELAY_INIT_KEY, reports that initialization is deferred. Privacy states are pushed to the
 * SDK only once it reports itself initialized.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class MintegralInitAdapter extends AdsSdkAdapterBase {

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";

    public final static int[] PLAT_IDS = {661,804,789,821,136,240,241,326,327};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(final Application app, String initParams)
    {
        // When the delayed-init check returns true, initialization is left to that deferred path.
        if (specialDelayInit(MTG_DELAY_INIT_KEY))
        {
            return;
        }

        AdSdkInitializer.getInstance().initSDK(app, initParams, null);
    }

    @Override
    public void updatePrivacyStates()
    {
        if(AdSdkInitializer.getInstance().isInit())
        {
            AdSdkInitializer.getInstance().updatePrivacyStates();
        }
    }
}
