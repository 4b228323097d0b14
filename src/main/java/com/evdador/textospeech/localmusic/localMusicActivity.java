/*
 * Scans on a worker thread and decodes on mp3Topcm's thread. Both report back only by posting
 * codes to handler, which works the views and dialogs on the main thread. pick records the chosen
 * path and name. Handler code 3 then calls done, but only once decoding and decoded have both
 * succeeded. Subclasses change the layout, target PCM path, post-decode step and final action by
 * overriding getLayoutId, pcmPath, decoded and done, as cutMusicActivity does.
 */
package com.evdador.textospeech.localmusic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lists the device's MP3 files (MediaStore), newest first. A tap decodes the file with mp3Topcm
 * into Constant.mixPath + "music.pcm" (progress shown) and copies the MP3 beside it as music.mp3,
 * which the editor plays; the file becomes the background music and the screen closes.
 * cutMusicActivity lists the same way and cuts a piece of the decoded file instead.
 */
public class localMusicActivity extends AppCompatActivity {
    public ProgressDialog pd;
    /**
     * Created fresh by each pick; until the first pick it is null, and codes 2 to 4 only arrive
     * after one.
     */
    public ProgressDialog decodePd;
    public LinearLayout kongView;
    public RecyclerView mRecyclerView;
    public localMusicAdapter mAdapter;
    public JSONArray jsonArray;
    /**
     * Set by pick before decoding starts and read later by decoded and done, so they always
     * describe the latest pick.
     */
    public String mp3Path = "";
    public String mp3Name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId, so a subclass layout is searched for the same
        // kongView and re ids below.
        setContentView(getLayoutId());
        pd = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        kongView = (LinearLayout) findViewById(R.id.kongView);
        mRecyclerView = (RecyclerView) findViewById(R.id.re);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Without storage permission nothing is scanned and only the empty view shows; nothing
        // here asks for the permission.
        if (utils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            setData();
        } else {
            kongView.setVisibility(View.VISIBLE);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_local_music;
    }

    /**
     * 0 scanning spinner, 1 list (or the empty view), 2 decode progress in arg1, 3 decoded,
     * 4 decode failed.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("正在扫描...");
                pd.show();
            } else if (msg.what == 1) {
                // The scan thread assigns jsonArray before posting 1, so it is set by the time
                // this runs.
                if (jsonArray.length() == 0) {
                    kongView.setVisibility(View.VISIBLE);
                } else {
                    mAdapter = new localMusicAdapter(localMusicActivity.this, jsonArray);
                    mRecyclerView.setAdapter(mAdapter);
                }
                utils.disimissProgressDialog(pd);
            } else if (msg.what == 2) {
                // arg1 carries mp3Topcm's 0..100 percentage, matching the setMax(100) in pick.
                decodePd.setProgress(msg.arg1);
            } else if (msg.what == 3) {
                utils.disimissProgressDialog(decodePd);
                done();
            } else if (msg.what == 4) {
                utils.disimissProgressDialog(decodePd);
                utils.setToast("音乐解码失败！", localMusicActivity.this);
            }
        }
    };

    public void setData() {
        handler.sendEmptyMessage(0);
        new Thread() {
            @Override
            public void run() {
                jsonArray = searchMusic(localMusicActivity.this);
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    //手机里的 mp3：{path, name, info}
    private JSONArray searchMusic(Context context) {
        JSONArray arr = new JSONArray();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // An entry matches if either its MIME type is audio/mpeg or its path ends in .mp3; the
        // sort puts the most recently modified first.
        String selection = MediaStore.Audio.Media.MIME_TYPE + "= ? or " + MediaStore.Audio.Media.DATA + " LIKE '%.mp3'";
        String[] selectionArgs = {"audio/mpeg"};
        String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " desc";
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION}, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Entries reporting size 0 are left out of the list.
                if (size != 0) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("path", path);
                        // The name is everything after the last slash; for a path with no slash,
                        // lastIndexOf gives -1 and the whole path is kept.
                        obj.put("name", path.substring(path.lastIndexOf("/") + 1));
                        // For example, 245000 ms and 5,242,880 bytes give "04:05  5.00MB".
                        obj.put("info", time((int) (duration / 1000)) + "  " + String.format("%.2fMB", size / 1048576.0));
                        arr.put(obj);
                    } catch (Exception e) {
                    }
                }
            }
            cursor.close();
        }
        return arr;
    }

    //分:秒
    public static String time(int seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    //选中一首：解码成 pcm，进度显示在对话框里
    public void pick(String path, String name) {
        mp3Path = path;
        mp3Name = name;
        // Runs before the decode thread starts writing the PCM file.
        utils.createFolder();
        decodePd = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        decodePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        decodePd.setMax(100);
        decodePd.setCancelable(false);
        decodePd.setCanceledOnTouchOutside(false);
        decodePd.setMessage("正在解码...");
        decodePd.show();
        mp3Topcm.getInstance().convertMusicFileToPcmFile(path, pcmPath(), new DecodeOperateInterface() {
            @Override
            public void updateDecodeProgress(int progress) {
                handler.obtainMessage(2, progress, 0).sendToTarget();
            }

            @Override
            public void decodeSuccess() {
                // decoded runs here on the decode thread, so the MP3 copy keeps the main thread
                // free; a failed copy is reported as code 4, like a failed decode.
                handler.sendEmptyMessage(decoded() ? 3 : 4);
            }

            @Override
            public void decodeFail() {
                handler.sendEmptyMessage(4);
            }
        });
    }

    public String pcmPath() {
        return Constant.mixPath + "music.pcm";
    }

    //解码线程上：mp3 原样放在 pcm 旁边供播放
    public boolean decoded() {
        // Returns false if opening, reading or writing either file throws.
        return copy(mp3Path, Constant.mixPath + "music.mp3");
    }

    public void done() {
        Constant.isMusic = true;
        Constant.musicName = mp3Name;
        // The decoded PCM path, not the MP3, is what becomes the music path.
        Constant.musicPath = pcmPath();
        finish();
    }

    public static boolean copy(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void goBack(View view) {
        finish();
    }
}
