/*
 * Gathers static helpers that share no state of their own, only the "setting" preferences and the
 * file system. Settings go through sp(), and each getter has its own default. The audio helpers
 * work on raw PCM at SAMPLE_RATE: mergePcm joins synthesized parts and silence into one file, and
 * PcmToWav puts a 44-byte WAV header in front of such a file. saveTXT and getTXT store a voice's
 * text as UTF-8 next to the audio.
 */
package com.evdador.textospeech;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shared helpers: settings kept in preferences, the app's files and its audio format
 * (16 kHz, 16-bit, mono PCM, the synthesizer's option 2004).
 */
public class utils {
    /**
     * Every byte count derives from it: one second of 16-bit mono is 16000 * 2 = 32000 bytes.
     */
    public static final int SAMPLE_RATE = 16000;

    /**
     * Setters write with apply(), which does not block the caller.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /*****************************************设置******************************************/

    //渠道：1 为无广告渠道
    public static int getPl(Context context) {
        // 0 when nothing has been stored.
        return sp(context).getInt("pl", 0);
    }

    public static boolean getBu(Context context) {
        return sp(context).getBoolean("bu", false);
    }

    //主播 0..6
    public static int getAnchor(Context context) {
        return sp(context).getInt("anchor", 0);
    }

    public static void setAnchor(int anchor, Context context) {
        sp(context).edit().putInt("anchor", anchor).apply();
    }

    //字体大小 0..4
    public static int getZiti(Context context) {
        // Default 1 when unset.
        return sp(context).getInt("ziti", 1);
    }

    public static void setZiti(int ziti, Context context) {
        sp(context).edit().putInt("ziti", ziti).apply();
    }

    //0 循环播放，1 播放一次
    public static int getLoop(Context context) {
        // Default 1, play once.
        return sp(context).getInt("loop", 1);
    }

    public static void setLoop(int loop, Context context) {
        sp(context).edit().putInt("loop", loop).apply();
    }

    //语速、音量、音调 1..10
    public static int getSpeed(Context context) {
        // Speed, volume and pitch all default to 5.
        return sp(context).getInt("speed", 5);
    }

    public static void setSpeed(int speed, Context context) {
        sp(context).edit().putInt("speed", speed).apply();
    }

    public static int getVolume(Context context) {
        return sp(context).getInt("volume", 5);
    }

    public static void setVolume(int volume, Context context) {
        sp(context).edit().putInt("volume", volume).apply();
    }

    public static int getPitch(Context context) {
        return sp(context).getInt("pitch", 5);
    }

    public static void setPitch(int pitch, Context context) {
        sp(context).edit().putInt("pitch", pitch).apply();
    }

    //朗读页的文字
    public static String getContent(Context context) {
        return sp(context).getString("content", "");
    }

    public static void setContent(String content, Context context) {
        sp(context).edit().putString("content", content).apply();
    }

    //语音转文字的文字
    public static String getVVT(Context context) {
        return sp(context).getString("vvt", "");
    }

    public static void setVVT(String vvt, Context context) {
        sp(context).edit().putString("vvt", vvt).apply();
    }

    /*****************************************界面******************************************/

    public static void setToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog ignores Back and outside touches, so the caller must close it with
     * disimissProgressDialog.
     */
    public static void setProgressDialog(String msg, ProgressDialog pd) {
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    public static void disimissProgressDialog(ProgressDialog pd) {
        // A null or hidden dialog is ignored, so a second call does nothing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /*****************************************文件******************************************/

    public static void createFolder() {
        // mkdirs also creates missing parents and leaves existing folders alone; the results are
        // not checked.
        new File(Constant.homePath).mkdirs();
        new File(Constant.txtPath).mkdirs();
        new File(Constant.pcmPath).mkdirs();
        new File(Constant.mixPath).mkdirs();
    }

    public static boolean isFileExist(String path, boolean isFolder) {
        File file = new File(path);
        // The kind must match: a folder at the path with isFolder false gives false.
        return file.exists() && file.isDirectory() == isFolder;
    }

    /**
     * The saved audio (.wav and .mp3) of a folder, newest first, as {name, path}; null when the
     * folder is missing.
     */
    public static JSONArray getAllFiles(String path, int type) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) {
            return null;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a puts newer files first; files with equal times keep the listing
                // order, since the object sort is stable.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        JSONArray jsonArray = new JSONArray();
        for (File file : files) {
            String name = file.getName();
            // Subfolders and other extensions are skipped.
            if (file.isFile() && (name.endsWith(".wav") || name.endsWith(".mp3"))) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", name);
                    object.put("path", file.getAbsolutePath());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    public static boolean deleteFile(String path) {
        // False when the file is missing or could not be removed.
        return new File(path).delete();
    }

    public static void deleteFolderFiles(String path, Context context) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files go; subfolders and their contents stay.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    //其他应用可以打开的文件地址
    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared by the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    //通知媒体库
    public static void updateVoice(Context context, String path) {
        // Scanned with no MIME type and no callback, so the result is not reported.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Joins the parts in order into outPath. A part "1".."10" stands for that many seconds of
     * silence; any other part is a PCM file.
     */
    public static boolean mergePcm(List<String> filePathList, String outPath, Context context) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            byte[] buffer = new byte[8192];
            for (String part : filePathList) {
                // Any all-digit part becomes zero bytes of silence: "3" writes 3 * 16000 * 2 =
                // 96000 bytes.
                if (part.matches("[0-9]+")) {
                    out.write(new byte[Integer.parseInt(part) * SAMPLE_RATE * 2]);
                    continue;
                }
                // Any other part is opened as a file and copied in 8 KB chunks.
                InputStream in = new FileInputStream(part);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The output is closed on both the success and the failure path.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //pcm 转 wav (16kHz, 16 位, 单声道)
    public static void PcmToWav(String pcmPath, String wavPath) {
        try {
            FileInputStream in = new FileInputStream(pcmPath);
            FileOutputStream out = new FileOutputStream(wavPath);
            // Byte count of the raw PCM, used for both size fields of the header.
            long dataLength = in.getChannel().size();
            int byteRate = SAMPLE_RATE * 2;
            byte[] header = new byte[44];
            writeString(header, 0, "RIFF");
            // The RIFF size covers everything after its first 8 bytes: 32000 data bytes give
            // 32036.
            writeInt(header, 4, (int) (dataLength + 36));
            writeString(header, 8, "WAVE");
            writeString(header, 12, "fmt ");
            // 16 is the fmt chunk length for plain PCM.
            writeInt(header, 16, 16);
            header[20] = 1;   //PCM
            header[22] = 1;   //单声道
            writeInt(header, 24, SAMPLE_RATE);
            // Bytes per second: 16000 * 2 = 32000.
            writeInt(header, 28, byteRate);
            header[32] = 2;   //每帧字节数
            header[34] = 16;  //位深
            writeString(header, 36, "data");
            writeInt(header, 40, (int) dataLength);
            out.write(header);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each character is written as one byte, which holds only for the ASCII tags passed here.
     */
    private static void writeString(byte[] header, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            header[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] header, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian: 32036, or 0x7D24, becomes the bytes 24 7D 00 00.
            header[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * Saves the text of a voice; a space is kept as "다" and a line break as "비", which
     * localVoiceContentActivity turns back.
     */
    public static void saveTXT(String path, String content) {
        try {
            // An existing file at the path is overwritten.
            FileOutputStream out = new FileOutputStream(path);
            out.write(content.replace(" ", "다").replace("\n", "비").getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getTXT(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Returns the stored text with its markers still in place; any read error, such as a
            // missing file, gives "".
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
