/*
 * Tests the text list (textActivity), the folder screen (textFolderActivity) and the editor
 * (textContentActivity), with WenBen rows stored through LitePal. Robolectric does not launch
 * started activities by itself, so the helpers take each screen's next started intent and build
 * the target activity from it. After the editor closes, the calling controller is paused and
 * resumed so the list reloads. rows() reads the names the list shows, which may differ from the
 * stored names.
 */
package com.evdador.textospeech.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdador.textospeech.Constant;
import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.home.ttsUtils;
import com.example3.wenyu.WenBen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class textActivityTest {

    @Before
    public void reset() {
        // These statics persist across tests. isStartMain decides whether the editor's speak
        // button opens the reading screen or hands the text back to the caller.
        Constant.isStartMain = true;
        Constant.isClickSpeek = false;
        Constant.isYC = false;
        Constant.wordContent = "";
    }

    //新建文件夹（空名被拒）和文本，文件夹在上；文本移入文件夹、文件夹改名，重启后仍在；删除文件夹连同其中文本；删掉最后一条后列表空
    @Test
    public void addMoveRenameDelete() {
        ActivityController<textActivity> c = Robolectric.buildActivity(textActivity.class).setup();
        textActivity a = c.get();
        assertEquals(View.VISIBLE, a.kongView.getVisibility());
        a.findViewById(R.id.add).performClick();
        click(R.id.xinjianFolder);
        click(R.id.queding);
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast());
        // An empty folder name shows a toast and leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type("工作");
        click(R.id.queding);
        newText(c, "第一条");
        // The folder is listed above the text, even though the text was added later.
        assertEquals(Arrays.asList("工作", "第一条"), rows(a));

        row(a, 1, R.id.shezhi);
        click(R.id.yidong);
        // The folder is the only choice, item 0. Once the text is moved, it leaves the top-level
        // list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Arrays.asList("工作"), rows(a));

        row(a, 0, R.id.shezhi);
        click(R.id.chongmingming);
        type("资料");
        click(R.id.queding);
        c.pause().stop().destroy();
        // A new controller replaces c, so later newText calls act on the fresh screen.
        c = Robolectric.buildActivity(textActivity.class).setup();
        a = c.get();
        assertEquals(Arrays.asList("资料"), rows(a));

        row(a, 0, R.id.shezhi);
        click(R.id.shanchu);
        assertEquals(View.VISIBLE, a.kongView.getVisibility());
        // Deleting the folder also removes the text moved into it, so no WenBen rows remain.
        assertEquals(0, LitePal.findAll(WenBen.class).size());

        newText(c, "最后一条");
        row(a, 0, R.id.shezhi);
        click(R.id.shanchu);
        assertEquals(0, list(a).getChildCount());
    }

    //编辑后离开即保存；空白新文本不保存；从首页朗读进入朗读页，从编辑器打开时把文字交回编辑器
    @Test
    public void editLeaveAndSpeak() {
        ActivityController<textActivity> c = Robolectric.buildActivity(textActivity.class).setup();
        textActivity a = c.get();
        newText(c, " \n ");
        // A text of only spaces and newlines is not stored.
        assertEquals(0, LitePal.findAll(WenBen.class).size());
        newText(c, "短文本");
        row(a, 0, R.id.root);
        textContentActivity e = editor(a);
        assertEquals(View.VISIBLE, e.speak.getVisibility());
        e.et.setText("一二三四五六七八九十十一");
        back(e);
        c.pause().resume();
        // The 12-character text is listed by its first ten characters plus "...".
        assertEquals(Arrays.asList("一二三四五六七八九十..."), rows(a));

        row(a, 0, R.id.root);
        e = editor(a);
        e.findViewById(R.id.speak).performClick();
        assertEquals(ttsContentActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertEquals("一二三四五六七八九十十一", ttsUtils.getTtsContent(e));
        // With isStartMain true, speaking opens the reading screen with the text, finishes the
        // list and leaves isClickSpeek false.
        assertTrue(a.isFinishing());
        assertFalse(Constant.isClickSpeek);

        Constant.isStartMain = false;
        a = Robolectric.buildActivity(textActivity.class).setup().get();
        row(a, 0, R.id.root);
        e = editor(a);
        e.et.setText("交回编辑器");
        e.findViewById(R.id.speak).performClick();
        // With isStartMain false, nothing is started. The text goes back through
        // Constant.wordContent with isClickSpeek set, and both screens finish.
        assertNull(shadowOf(e).getNextStartedActivity());
        assertTrue(Constant.isClickSpeek);
        assertEquals("交回编辑器", Constant.wordContent);
        assertTrue(e.isFinishing() && a.isFinishing());
    }

    //文件夹里新建的文本留在文件夹；其中文本可改名（改名后编辑不改名）、删除
    @Test
    public void folderTexts() {
        ActivityController<textActivity> c = Robolectric.buildActivity(textActivity.class).setup();
        textActivity a = c.get();
        a.findViewById(R.id.add).performClick();
        click(R.id.xinjianFolder);
        type("文件夹");
        click(R.id.queding);
        row(a, 0, R.id.root);
        // Builds the folder screen from the intent the list just started.
        ActivityController<textFolderActivity> fc = Robolectric.buildActivity(textFolderActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        textFolderActivity f = fc.get();
        assertEquals("文件夹", ((TextView) f.findViewById(R.id.title)).getText().toString());
        newText(fc, "夹里的文本");
        assertEquals(Arrays.asList("夹里的文本"), rows(f));
        c.pause().resume();
        // A text created inside the folder stays out of the top-level list.
        assertEquals(Arrays.asList("文件夹"), rows(a));

        row(f, 0, R.id.shezhi);
        click(R.id.chongmingming);
        type("新名");
        click(R.id.queding);
        assertEquals(Arrays.asList("新名"), rows(f));
        row(f, 0, R.id.root);
        textContentActivity e = editor(f);
        e.et.setText("改了内容");
        back(e);
        fc.pause().resume();
        assertEquals(Arrays.asList("新名"), rows(f));
        // The renamed text is stored as ø新名 while the list shows 新名, and editing its content keeps
        // that name.
        assertEquals("改了内容", LitePal.where("name = ?", "ø新名").find(WenBen.class).get(0).getContent());

        row(f, 0, R.id.shezhi);
        click(R.id.shanchu);
        assertEquals(View.VISIBLE, f.kongView.getVisibility());
        assertEquals(0, list(f).getChildCount());
    }

    //库中顺序 文本1、文件夹、文本2 显示为 文件夹、文本2、文本1；未改名的文本编辑后名称随内容
    @Test
    public void foldersOnTop() {
        // Stores a text, a folder and a text in that order; type 1 marks the folder.
        save("文本1", 0);
        save("文件夹", 1);
        save("文本2", 0);
        ActivityController<textActivity> c = Robolectric.buildActivity(textActivity.class).setup();
        textActivity a = c.get();
        // Folders come first, then texts, newest first.
        assertEquals(Arrays.asList("文件夹", "文本2", "文本1"), rows(a));
        row(a, 2, R.id.root);
        textContentActivity e = editor(a);
        e.et.setText("新内容");
        back(e);
        c.pause().resume();
        // This text was never renamed, so its name now follows its content.
        assertEquals(Arrays.asList("文件夹", "文本2", "新内容"), rows(a));
    }

    private static void save(String name, int type) {
        WenBen wb = new WenBen();
        wb.setName(name);
        wb.setContent(name);
        wb.setType(type);
        wb.setVaule("0");
        wb.save();
    }

    //从列表的“新建”打开编辑器，输入后按返回，再回到列表
    private static void newText(ActivityController<? extends Activity> c, String text) {
        c.get().findViewById(R.id.add).performClick();
        // Only the top-level list asks whether to create a folder or a text; the folder screen's
        // add button opens the editor directly.
        if (c.get() instanceof textActivity) {
            click(R.id.xinjianText);
        }
        textContentActivity e = editor(c.get());
        e.et.setText(text);
        back(e);
        // pause/resume makes the list reload after the editor closes.
        c.pause().resume();
    }

    private static textContentActivity editor(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(textContentActivity.class, intent).setup().get();
    }

    private static void back(Activity e) {
        // Back is sent through onKeyDown, the path that saves the edit on leaving, and the editor
        // must finish.
        e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(e.isFinishing());
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void type(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editName)).setText(text);
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.re);
        // Lays the list out at 480 by 1600 so its rows have view holders to find.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static void row(Activity a, int position, int view) {
        list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        shadowOf(getMainLooper()).idle();
    }

    //列表所示的名称；空列表时只见空视图
    private static List<String> rows(Activity a) {
        List<String> names = new ArrayList<>();
        // When the empty view shows, no rows are read and an empty list is returned.
        if (a.findViewById(R.id.kongView).getVisibility() == View.VISIBLE) {
            return names;
        }
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
