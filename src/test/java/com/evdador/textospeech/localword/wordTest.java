/*
 * Robolectric tests for the Word document screens. wordScanActivity lists .doc and .docx files
 * found through rows in a files table opened via mediaProvider. wordContentActivity shows a
 * document's text, copies it and sends it to ttsContentActivity. The fixtures are built in memory:
 * docx() with POI's XWPF classes, and doc() as a small OLE2 file laid out by hand for HWPF. scan()
 * grants the storage permission, builds the list screen, waits for the background scan and lays
 * out the list. open() clicks a row and builds the activity from the intent that click started.
 */
package com.evdador.textospeech.localword;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.mediaProvider;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.home.ttsUtils;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class wordTest {
    private static SQLiteDatabase db;
    private File dir;

    @Before
    public void setUp() {
        // Same table as the music tests but without a duration column; row() fills exactly these
        // four columns.
        db = mediaProvider.open("create table files (_data text, _size integer, mime_type text, date_modified integer)");
        // The app's external files folder, a real writable directory for the fixture files.
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    @After
    public void tearDown() {
        db.close();
    }

    //扫描列出两个文档，新的在前，跳过空文件与其他文件；“扫描不到”的提示
    @Test
    public void scanListsTwoDocumentsNewestFirst() throws Exception {
        // A .docx and a .doc are listed; an empty .docx and an MP3 are left out even though their
        // dates are newer. Dates 200 and 100 put b.doc first.
        row(file("a.docx", docx("第一段")), "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 100);
        row(file("b.doc", doc("旧格式\r")), "application/msword", 200);
        row(file("empty.docx", new byte[0]), "", 300);
        row(file("song.mp3", new byte[10]), "audio/mpeg", 400);
        wordScanActivity a = scan();
        assertEquals(2, a.mRecyclerView.getChildCount());
        View first = a.mRecyclerView.getChildAt(0);
        assertEquals("b.doc", text(first, R.id.name));
        // The shown date is the file's own lastModified, formatted in the default time zone, not
        // the date_modified column.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new File(dir, "b.doc").lastModified()), text(first, R.id.date));
        assertEquals("a.docx", text(a.mRecyclerView.getChildAt(1), R.id.name));
        assertEquals(View.GONE, a.kongView.getVisibility());

        a.tips.performClick();
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tips dialog mentions the accepted doc and docx formats.
        assertTrue(shadowOf(tips).getMessage().toString().contains("doc或者docx"));
    }

    //打开 .docx 与 .doc 显示文档里的文字，可复制、朗读；坏文件只提示
    @Test
    public void opensDocxAndDocWithTheirText() throws Exception {
        // a.docx has an empty mime type yet is still listed; its date of 300 puts it in row 0.
        row(file("a.docx", docx("第一段\n第二段")), "", 300);
        row(file("b.doc", doc("旧格式 文档\r")), "application/msword", 200);
        // c.doc holds three bytes that are not a Word file, and its date of 100 puts it in row 2.
        row(file("c.doc", new byte[]{1, 2, 3}), "application/msword", 100);
        wordScanActivity a = scan();

        wordContentActivity w = open(a, 0);
        // trim ignores any leading or trailing whitespace around the extracted paragraphs.
        assertEquals("第一段\n第二段", w.et.getText().toString().trim());
        // The edited text, not the document's original text, is what copy and read must use.
        w.et.setText("改过的文字");
        click(w, "复制");
        ClipboardManager cm = (ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("改过的文字", cm.getText().toString());
        click(w, "朗读");
        assertEquals(ttsContentActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertEquals("改过的文字", ttsUtils.getTtsContent(w));

        assertEquals("旧格式 文档", open(a, 1).et.getText().toString().trim());

        // The broken file is read behind the progress dialog; wait until the dialog closes before
        // checking the toast.
        a.mRecyclerView.getChildAt(2).performClick();
        for (int i = 0; i < 3000 && a.pd.isShowing(); i++) idle();
        assertEquals("文档读取失败！", ShadowToast.getTextOfLatestToast());
        // A failed read starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionTheEmptyViewShows() {
        // No permission is granted in this test, so the scan screen must fall back to the empty
        // view.
        wordScanActivity a = Robolectric.buildActivity(wordScanActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.kongView.getVisibility());
        assertEquals(View.GONE, a.tips.getVisibility());
        // The list view is never set up when permission is missing.
        assertNull(a.mRecyclerView);
    }

    //大小按 1024 进位，保留两位小数
    @Test
    public void sizeIsShownInBinaryUnits() throws Exception {
        // Sizes just below and exactly at each 1024 boundary, plus 1.5 KB, to check the unit
        // switch and the two decimals.
        long[] sizes = {1023, 1024, 1536, 1048576, 1073741824};
        for (int i = 0; i < sizes.length; i++) {
            ContentValues v = new ContentValues();
            // These paths do not exist; the listed size comes from the _size column alone.
            v.put("_data", "/sdcard/" + i + ".doc");
            v.put("_size", sizes[i]);
            v.put("mime_type", "application/msword");
            // Dates 0, -1, -2 and so on keep the newest-first order the same as the array order.
            v.put("date_modified", -i);
            db.insert("files", null, v);
        }
        wordScanActivity a = scan();
        // 1023 stays in bytes, 1024 becomes 1.00KB and 1536 / 1024 gives 1.50KB.
        String[] shown = {"1023.00B", "1.00KB", "1.50KB", "1.00MB", "1.00GB"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], text(a.mRecyclerView.getChildAt(i), R.id.size));
        }
    }

    private wordScanActivity scan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wordScanActivity a = Robolectric.buildActivity(wordScanActivity.class).setup().get();
        // mRecyclerView stays null until the background scan finishes, so poll for it.
        for (int i = 0; i < 3000 && a.mRecyclerView == null; i++) idle();
        a.mRecyclerView.measure(0, 0);
        a.mRecyclerView.layout(0, 0, 1000, 5000);
        // By the time the list exists, the progress dialog must already be closed.
        assertFalse(a.pd.isShowing());
        return a;
    }

    private wordContentActivity open(wordScanActivity a, int row) throws Exception {
        a.mRecyclerView.getChildAt(row).performClick();
        Intent started = null;
        // The next activity starts only after the document is read in the background, so poll for
        // the started intent.
        for (int i = 0; i < 3000 && (started = shadowOf(a).getNextStartedActivity()) == null; i++) idle();
        assertEquals(wordContentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(wordContentActivity.class, started).setup().get();
    }

    private void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(getMainLooper()).idle();
    }

    private static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view whose text matches the label and clicks the first; it throws if none
        // matches.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void row(String path, String mime, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        // The size comes from the real file, so the empty fixture records 0.
        v.put("_size", new File(path).length());
        v.put("mime_type", mime);
        v.put("date_modified", date);
        db.insert("files", null, v);
    }

    private String file(String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f.getAbsolutePath();
    }

    private static byte[] docx(String text) throws Exception {
        XWPFDocument d = new XWPFDocument();
        // One paragraph with a single run for each line between newlines.
        for (String p : text.split("\n")) d.createParagraph().createRun().setText(p);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        d.write(out);
        return out.toByteArray();
    }

    /**
     * A Word 97 file as small as HWPF reads: the FIB, one character run page at 1024, the text
     * (UTF-16) at 1536, and in 1Table the DOP, the piece table, one section, one run, and an empty
     * style sheet and font table.
     */
    private static byte[] doc(String text) throws Exception {
        int n = text.length();
        ByteBuffer w = ByteBuffer.allocate(1536 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        w.putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1).putShort(10, (short) 0x0200).putShort(12, (short) 0xBF);
        w.putShort(32, (short) 14).putShort(62, (short) 22).putShort(152, (short) 0x5D);
        w.putInt(64, w.capacity()).putInt(76, n);
        int[][] fcLcb = {{1, 541, 20}, {6, 521, 20}, {12, 565, 12}, {15, 561, 4}, {31, 0, 500}, {33, 500, 21}};
        for (int[] f : fcLcb) w.putInt(154 + 8 * f[0], f[1]).putInt(158 + 8 * f[0], f[2]);
        w.putInt(1024, 1536).putInt(1028, 1536 + 2 * n).put(1024 + 511, (byte) 1);
        for (int i = 0; i < n; i++) w.putChar(1536 + 2 * i, text.charAt(i));
        ByteBuffer t = ByteBuffer.allocate(577).order(ByteOrder.LITTLE_ENDIAN);
        t.put(500, (byte) 2).putInt(501, 16).putInt(509, n).putInt(515, 1536);
        t.putInt(525, n).putInt(531, -1).putShort(541, (short) 18);
        t.putInt(565, 1536).putInt(569, 1536 + 2 * n).putInt(573, 2);
        // The two buffers become the WordDocument and 1Table streams of a POIFS container, whose
        // bytes are the .doc file.
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(w.array()), "WordDocument");
        fs.createDocument(new ByteArrayInputStream(t.array()), "1Table");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        fs.writeFilesystem(out);
        return out.toByteArray();
    }
}
