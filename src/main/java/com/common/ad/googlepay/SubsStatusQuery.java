/*
 * Builds a subscription-status query from the caller's items plus details taken from the app
 * environment: package name, device id, game id, app and install versions, channel, model and OS
 * level. It then posts the query through HttpRequester to the pay server's querySubStatus path.
 * The reply is parsed as a QuerySubsResponse and handed to the given callback.
 */
package com.common.ad.googlepay;

import game.GameInfo;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.InstallInfo;
import com.google.gson.reflect.TypeToken;

import env.AppEnvInfo;

import java.util.List;

import device.DbtIdProvider;

import net.HttpRequester;
import net.QueryCallback;

/**
 * Describe: 订阅状态查询. <br/>
 */
public class SubsStatusQuery {
    /**
     * 订阅状态查询
     *
     * @param reqList          查询订阅状态列表
     * @param queryRspCallback 查询结果
     */
    public static void querySubscriptions(List<QuerySubsRequest.QueryItem> reqList,
                                          QueryCallback<QuerySubsResponse> queryRspCallback) {
        QuerySubsRequest req = new QuerySubsRequest();
        req.setPkg(AppEnvInfo.getContext().getPackageName());
        req.setSpList(reqList);

        // SDK builds derive the id from the context through DbtIdProvider, and other app types
        // reuse the one AppEnvInfo holds.
        if (AppType.SDK.equals(AppEnvInfo.getAppType())) {
            req.setDbtId(DbtIdProvider.getDbtId(AppEnvInfo.getContext()));
        } else {
            req.setDbtId(AppEnvInfo.getDbtId());
        }

        req.setGameId(GameInfo.getGameId());
        req.setAppVer(AppEnvInfo.getAppVersion(AppEnvInfo.getContext()));
        req.setChnl(AppEnvInfo.getChannel());
        req.setModel(AppEnvInfo.getModel());
        // Sends the numeric API level, for example "33", rather than a release name.
        req.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        req.setDeviceId(AppEnvInfo.getDeviceId(false));
        req.setInstVer(InstallInfo.getInstallVersion(AppEnvInfo.getContext()));

        // 订阅状态查询
        HttpRequester.send(req, "https://pay-server.example:8609", "/PayServer/publish/querySubStatus.do",
                new TypeToken<QuerySubsResponse>() {
                }.getType(), queryRspCallback);
    }
}
