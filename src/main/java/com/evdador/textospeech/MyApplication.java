package com.evdador.textospeech;

import android.app.Application;

import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.txt.Config;

import org.litepal.LitePal;

import cn.bmob.v3.Bmob;

/**
 * Sets up what the screens read at any time: Bmob's application context, the LitePal database,
 * the ad manager and the reading Config.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Bmob.initialize(this, "YOUR_BMOB_APP_KEY");
        LitePal.initialize(this);
        TTAdManagerHolder.init(this);
        Config.createConfig(this);
    }
}
