/*
 * Scans shared storage for Word documents and lists them. When the write-storage permission is
 * held, onCreate calls setData, which shows a spinner and runs searchType on a background thread.
 * When the scan finishes, handler either shows the empty view or binds the results to a
 * single-column RecyclerView through wordScanAdapter. Without the permission no scan runs, and the
 * empty view is shown with the tips hidden.
 */
package com.evdador.textospeech.localword;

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
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class wordScanActivity extends AppCompatActivity {
    public ProgressDialog pd;
    public LinearLayout kongView;
    public wordScanAdapter mAdapter;
    public RecyclerView mRecyclerView;
    /**
     * Scan results, each entry holding path, name, size and date. The worker thread writes the
     * array before posting message 1, and only handler reads it.
     */
    public JSONArray jsonArray;
    public TextView tips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_scan);
        pd = new ProgressDialog(this,AlertDialog.THEME_HOLO_LIGHT);
        kongView = (LinearLayout)findViewById(R.id.kongView);
        tips = (TextView)findViewById(R.id.tips);
        boolean granted = utils.hasPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE");
        if(granted){
            tips.setVisibility(View.VISIBLE);
            setData();
        }else {
            tips.setVisibility(View.GONE);
            kongView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Created with the no-argument constructor while the activity is constructed, so messages run
     * on the main thread, where views and the dialog may be touched. Message 0 shows a
     * non-cancelable spinner, and message 1 ends the scan.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("正在扫描...");
                pd.show();
            } else if(msg.what == 1){
                // An empty result shows kongView and leaves the list unbound.
                if(jsonArray.length()==0){
                    kongView.setVisibility(View.VISIBLE);
                    if (pd != null)
                        pd.dismiss();
                }else {
                    mAdapter = new wordScanAdapter(wordScanActivity.this,jsonArray);
                    mRecyclerView = (RecyclerView) findViewById(R.id.re);
                    // A grid with one column lays the items out as a vertical list.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(wordScanActivity.this, 1));
                    mRecyclerView.setAdapter(mAdapter);
                    if (pd != null)
                        pd.dismiss();
                }
            }
        }
    };
    public void setData(){
        // The spinner message is queued before the worker starts, so it is handled before the
        // finish message. The worker posts that message only after jsonArray is set.
        handler.sendEmptyMessage(0);
        new Thread(){
            @Override
            public void run() {
                jsonArray = searchType(wordScanActivity.this);
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    public void tips(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("解决办法")
                .setMessage("1.确保你的文档格式是doc或者docx\n2.重启手机再来扫描")
                .setCancelable(true);
        builder.show();
    }

    /**
     * Queries MediaStore's external files table for rows whose MIME type is application/msword or
     * whose path ends in .docx, newest modification first. Rows with size 0 are skipped. Each kept
     * row becomes an object with path, file name, human-readable size and a formatted date, and
     * the cursor is closed before returning.
     */
    private JSONArray searchType(Context context) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm代表的是分钟

        JSONArray arr = new JSONArray();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String mSelection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx'";
        String mSelectionArgs[] = {"application/msword",};
        String mSortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,}, mSelection, mSelectionArgs, mSortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long l = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                if (l != 0) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                    File file2 = new File(path);
                    // The date comes from the file's own last-modified time, not from the
                    // MediaStore row. A missing file yields 0, which formats as the start of the
                    // epoch in local time.
                    long time = file2.lastModified();
                    String d = sdf.format(time);
                    // A JSON failure drops only this entry; the scan continues with the next row.
                    try {
                        JSONObject obj = new JSONObject();

                        obj.put("path", path);//路径
                        // The name is the text after the last '/'; a path without one keeps the
                        // whole path.
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        obj.put("name", fileName);//名字
                        obj.put("size", FormetFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))));//大小
                        obj.put("date", d);
                        arr.put(obj);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // A query that returns null yields an empty array.
        if (cursor != null)
            cursor.close();

        return arr;
    }


    /**
     * Scales the size by powers of 1024 and shows two decimals from the pattern "#.00". For
     * example, 1536 is below 1048576, so it becomes 1536 / 1024 = 1.5 and is formatted "1.50KB",
     * while 500 gives "500.00B". Zero is handled separately as "0B", because the pattern would
     * render it ".00".
     */
    private static String FormetFileSize(long fileS) {//转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Finishes directly, like goBack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
