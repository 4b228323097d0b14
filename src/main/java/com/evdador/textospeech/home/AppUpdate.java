/*
 * Models one record kept through Bmob's object base class: update flags and message, download, web
 * and share links, ad and notice strings, a server version number and two integer switches. Every
 * field has a plain getter with no logic.
 */
package com.evdador.textospeech.home;

import cn.bmob.v3.BmobObject;

public class AppUpdate extends BmobObject{

    //是否更新
    public Boolean isUpdate;
    //是否强制更新
    public Boolean isForceUpdate;
    public String apkUrl;

    public String weburl;

    public String shareUrl;

    public String hideVaule;

    public  String had;

    public  String ad;


    public  String tongzhi;


    /**
     * netWork, pl and the Boolean flags are boxed and can be null when the record lacks them, so
     * unboxing a getter's result can throw; serverVersion is a primitive long and defaults to 0.
     */
    public Integer getNetWork() {
        return netWork;
    }

    //更新消息
    public String updateDescription;
    public long serverVersion;

    public String adType;

    public Integer getPl() {
        return pl;
    }

    public Integer pl;
    public Integer netWork;

    public String getHad() {
        return had;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getHideVaule() {
        return hideVaule;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getAd() {
        return ad;
    }

    public String getTongzhi() {
        return tongzhi;
    }

    public long getServerVersion() {
        return serverVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public String getAdType() {
        return adType;
    }
}
