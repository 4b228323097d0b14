/*
 * Binds each scanned entry to a row. On a tap it shows context.pd, reads the file's text with
 * readWord on a new thread, stores it in content and posts 0 or 1 to mHandler. On the main thread
 * mHandler closes the dialog, then either hands the text on through Constant.wordContent and
 * starts wordContentActivity, or shows a toast. content is shared between the reading thread and
 * the handler and is written before the message is sent.
 */
package com.evdador.textospeech.localword;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Rows of the scanned documents ({path, name, size, date}). A tap reads the document's text on a
 * worker thread, keeps it in Constant.wordContent and opens wordContentActivity.
 */
public class wordScanAdapter extends RecyclerView.Adapter<wordScanAdapter.MyViewHolder> {
    public wordScanActivity context;
    public JSONArray jsonArray;
    /**
     * Each read overwrites it, so the text handed on is from the latest read to finish.
     */
    public String content = "";

    //0 读取成功，1 读取失败
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog closes on both outcomes before anything else happens.
            utils.disimissProgressDialog(context.pd);
            if (msg.what == 0) {
                Constant.wordContent = content;
                context.startActivity(new Intent(context, wordContentActivity.class));
            } else {
                utils.setToast("文档读取失败！", context);
            }
        }
    };

    public wordScanAdapter(wordScanActivity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.name.setText(jsonArray.getJSONObject(position).getString("name"));
            holder.size.setText(jsonArray.getJSONObject(position).getString("size"));
            holder.date.setText(jsonArray.getJSONObject(position).getString("date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.wordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String path;
                try {
                    // A row without a path returns before the dialog is shown, so no dialog is
                    // left open.
                    path = jsonArray.getJSONObject(position).getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                utils.setProgressDialog("正在读取...", context.pd);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from opening or parsing, not only I/O, ends up as code
                            // 1.
                            content = readWord(path);
                            mHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });
    }

    //.docx 用 XWPF 读取，其余（.doc）用 HWPF 读取
    public static String readWord(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            // The choice rests on the extension alone, ignoring case, so "A.DOCX" uses XWPF while
            // .doc and every other name goes to the HWPF reader.
            if (path.toLowerCase().endsWith(".docx")) {
                XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in));
                String text = extractor.getText();
                extractor.close();
                return text;
            }
            WordExtractor extractor = new WordExtractor(in);
            String text = extractor.getText();
            extractor.close();
            return text;
        } finally {
            // The input stream is closed whether extraction returns or throws.
            in.close();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the array's length, so rows match the scan result one for one.
        return jsonArray.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout wordItem;
        public TextView name, size, date;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The ids come from item_word_scan, and wordItem is the row that takes the tap.
            wordItem = itemView.findViewById(R.id.wordItem);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            date = itemView.findViewById(R.id.date);
        }
    }
}
