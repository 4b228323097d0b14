/*
 * Lets the user build a multi-speaker dubbing script. Rows of moreVoiceData, each an anchor name
 * and its text, are loaded from the LitePal database and shown through moreVoiceAdapter in a
 * one-column grid. Four default rows are saved when the table is empty. The adapter is only built
 * while READ_PHONE_STATE is held, so onCreate, onResume and onRequestPermissionsResult each build
 * it once the permission flow run by playPower and checkAndRequestPermission succeeds. Toolbar
 * clicks stop playback and open either an anchor picker that appends a saved row, or a
 * SelectDialog for music and speech options. An interstitial or full-screen video ad is loaded on
 * start unless Constant flags turn ads off.
 */
package com.evdador.textospeech.morevoice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.TTAdManagerHolder;
import com.evdador.textospeech.home.powerDialog;
import com.evdador.textospeech.localmusic.cutMusicActivity;
import com.evdador.textospeech.localmusic.localMusicActivity;
import com.evdador.textospeech.utils;
import com.evdador.textospeech.wzs.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

//多人配音页面
public class moreVoiceActivity extends AppCompatActivity {
    /**
     * Created by whichever of onCreate, onResume or onRequestPermissionsResult first finds the
     * phone-state permission held; it wraps the same list object this activity appends to.
     */
    public moreVoiceAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public Activity context;
    /**
     * Shared with the adapter; new rows are saved to the database before being added here, then
     * shown through notifyDataSetChanged.
     */
    public List<moreVoiceData> list;
    public powerDialog power;
    public List<String> lackedPermission;
    public TextView saveVoice, music;
    public ProgressDialog pd;
    /**
     * Anchor choices: the first four seed an empty table, and the add-person dialog lists all
     * seven.
     */
    public String[] people = new String[]{"小峰", "小玲", "小雯", "小萱", "小天", "小糖", "小可",};
    /**
     * Mode for SelectDialog (3 speech, 2 add person, 1 add music); as a field it keeps its
     * previous value when the clicked view id matches no case.
     */
    public int dialogVaule;
    public LinearLayout stopSpeak;
    /**
     * Set when the video ad loads and cleared right after it is shown from the cached callback.
     */
    public TTFullScreenVideoAd mttFullVideoAd;
    public TTNativeExpressAd mTTAd;
    /**
     * Stays null when getPl returns 1; loadCp returns before touching it in that case.
     */
    public TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_voice);
        context = this;
        Constant.activityType = "moreVoiceActivity";
        // Global markers that other screens read to know this page is active.
        Constant.kou=2;
        music = findViewById(R.id.music);
        list = LitePal.findAll(moreVoiceData.class);
        // On first launch the table is empty, so four rows with the first four anchors and blank
        // text are saved and added; each save gives the row its database id.
        if (list.size() == 0) {
            for (int i = 0; i < 4; i++) {
                moreVoiceData data = new moreVoiceData();
                data.setAnchor(people[i]);
                data.setContent("");
                data.save();
                list.add(data);
            }
        }
        saveVoice = findViewById(R.id.saveVoice);
        stopSpeak = findViewById(R.id.stopSpeak);
        pd = new ProgressDialog(moreVoiceActivity.this);
        // Without the phone-state permission the list stays unbound here; playPower(1) below asks
        // for permissions, and the adapter is built after they are granted.
        if (utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            mAdapter = new moreVoiceAdapter(context, list, pd, stopSpeak, saveVoice);
            mRecyclerView = findViewById(R.id.re);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            mRecyclerView.setAdapter(mAdapter);
        }
        if (utils.getPl(getApplicationContext()) != 1) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        }
        // Uses the fourth entry of ad_array for the interstitial and the first of ad_array1 for
        // the video; loadCp picks one by Constant.adType.
        loadCp(Constant.ad_array[3], Constant.ad_array1[0]);
        playPower(1);
    }

    /**
     * Returns at once when getPl is 1 or hideAd or guanad is set. With adType "0" it requests one
     * 350x350 interstitial express ad and shows it after rendering; any other value requests a
     * vertical full-screen video and shows it once cached. Load errors are ignored, so a failed
     * load simply shows nothing.
     */
    public void loadCp(String code, String code1) {
        if (utils.getPl(getApplicationContext()) == 1 || Constant.hideAd || Constant.guanad) {
            return;
        }
        if (Constant.adType.equals("0")) {
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(code)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(350, 350)
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    // Only the first ad is used; the field keeps it for showing and for destroy in
                    // onDestroy.
                    mTTAd = ads.get(0);
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {

                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {

                        }

                        @Override
                        public void onRenderSuccess(final View view, float v, float v1) {
                            // Guards against the ad having been cleared before rendering finished.
                            if (mTTAd == null) {
                                return;
                            }
                            mTTAd.showInteractionExpressAd(context);
                        }


                        @Override
                        public void onAdDismiss() {
                        }
                    });
                    //调用render方法进行渲染
                    mTTAd.render();
                }
            });
        } else {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(code1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    mttFullVideoAd = ttFullScreenVideoAd;
                }

                @Override
                public void onFullScreenVideoCached() {
                    if (mttFullVideoAd != null) {
                        mttFullVideoAd.getFullVideoAdType();
                        // The field is nulled after showing, so a repeated cache callback cannot
                        // show the same ad twice.
                        mttFullVideoAd.showFullScreenVideoAd(context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        mttFullVideoAd = null;
                    }
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }
            });
        }
    }

    /**
     * Shared click handler for the speech, addPeople and addMusice views; stops any playback
     * before opening a dialog.
     */
    public void onClick(View view) {
        mAdapter.stopVoice();
        switch (view.getId()) {
            case R.id.speech:
                dialogVaule = 3;
                break;
            case R.id.addPeople:
                dialogVaule = 2;
                break;
            case R.id.addMusice:
                dialogVaule = 1;
                break;
        }

        // Add-person mode: picking index i appends people[i] with empty text. For example, picking
        // the third name saves a new row for that anchor and refreshes the list.
        if (dialogVaule == 2) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(moreVoiceActivity.this);
            builder.setItems(people, (dialogInterface, i) -> {
                moreVoiceData data = new moreVoiceData();
                data.setAnchor(people[i]);
                data.setContent("");
                data.save();
                list.add(data);
                mAdapter.notifyDataSetChanged();
            });
            builder.show();
        } else {
            // SelectDialog reports choices as codes: 16 opens localMusicActivity, 17 opens
            // cutMusicActivity, 18 clears the chosen music and resets the label; any other code
            // leaves the dialog open.
            new SelectDialog(context, dialogVaule, R.style.dialog, new SelectDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    if (which == 16) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, localMusicActivity.class);
                        startActivity(intent);
                    } else if (which == 17) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, cutMusicActivity.class);
                        startActivity(intent);
                    } else if (which == 18) {
                        Constant.isMusic = false;
                        music.setText("添加音乐");
                        dialog.dismiss();
                    }
                }
            }).show();
        }
    }


    /**
     * Shows help on pause markers typed into the text; its message says pauses only take effect in
     * saved audio, not in preview.
     */
    public void jiaocheng(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("停顿教程")
                .setMessage("输入(1秒)~(10秒)，可以叠加秒数。\n\n试听时停顿没效果，保存后停顿才有效果")
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from the settings page. If phone-state and storage are both held and
        // the permission dialog is still up, the folder is created, the adapter rebuilt and the
        // dialog closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                utils.createFolder();
                if (power != null && power.isShowing()) {
                    Log.i("dddd", "kkkkkk");
                    mAdapter = new moreVoiceAdapter(context, list, pd, stopSpeak, saveVoice);
                    mRecyclerView = findViewById(R.id.re);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                    mRecyclerView.setAdapter(mAdapter);
                    power.dismiss();
                }
            }
        }
        // Shows the track picked on the music screens, which set isMusic and musicName.
        if (Constant.isMusic) {
            music.setText(Constant.musicName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the music choice so the next visit starts without background music.
        Constant.isMusic = false;
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    public void goBack(View view) {
        mAdapter.stopVoice();
        finish();
    }

    @Override
    public void onBackPressed() {
        mAdapter.stopVoice();
        finish();
    }

    /**
     * Below Android M nothing is asked. Mode 0 checks only phone-state, and mode 1 also checks
     * storage. If any is missing, a powerDialog is shown whose confirm starts the request and
     * whose cancel closes this activity.
     */
    public void playPower(int vaule) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (vaule == 0) {
                if (!utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    power = new powerDialog(this, vaule, R.style.dialog, new powerDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                checkAndRequestPermission(vaule);
                            } else {
                                dialog.dismiss();
                                context.finish();
                            }
                        }
                    });
                    power.show();
                }
            } else if (vaule == 1) {
                if (!utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) || !utils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    power = new powerDialog(this, vaule, R.style.dialog, new powerDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                checkAndRequestPermission(vaule);
                            } else {
                                dialog.dismiss();
                                context.finish();
                            }
                        }
                    });
                    power.show();
                }
            }
        }
    }


    /**
     * Collects each of phone-state, write-storage and read-storage not yet granted and requests
     * them together under code 1024; if all are held, no request is made.
     */
    public void checkAndRequestPermission(int isLaunch) {
        // 无权限，需要去申请
        lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if ((checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if ((checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if ((lackedPermission.size() != 0)) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }


    /**
     * An empty array, as when the request is cancelled, counts as not granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant on code 1024 builds the adapter and closes the dialog. Any denial, or
        // any other request code, shows a toast and opens this app's settings page so the user can
        // grant access by hand.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            utils.createFolder();
            mAdapter = new moreVoiceAdapter(context, list, pd, stopSpeak, saveVoice);
            mRecyclerView = findViewById(R.id.re);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            mRecyclerView.setAdapter(mAdapter);
            if (power != null && power.isShowing()) {
                power.dismiss();
            }
            utils.setToast("开启成功", context);
        } else {
            utils.setToast("打开电话权限和储存权限", context);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }
}
