/*
 * Exercises three attention games under Robolectric: the Schulte number grid, the odd-colour tile
 * and the odd character. Each test builds the game's activity, taps grid cells and presses buttons
 * in whichever dialog opened last. The helpers at the end find cells by their content, since the
 * grids are shuffled, and idle the main looper around each tap so that layout and posted work
 * finish. Several checks relaunch an activity to show that the level and record persist, and reset
 * restores the shared revive counters before each test.
 */
package com.evdador.textospeech.attention;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdador.textospeech.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class attentionTest {

    @Before
    public void reset() {
        // The revive counters are static and the revive test spends them, so every test starts
        // from 5 of each, in any order.
        utils_home.shuerte1jh = 5;
        utils_home.secai1jh = 5;
        utils_home.ziti1jh = 5;
    }

    //舒尔特方格：从选择页进入 4×4，按顺序点完过关，点错重来，退出后再进，关卡与纪录保留
    @Test
    public void schulteGrid() {
        shuerteHomeActivity home = Robolectric.buildActivity(shuerteHomeActivity.class).setup().get();
        // The intent this choice starts carries the 4×4 size; it is reused for each relaunch, so
        // the grid stays at 16.
        byText(home.getWindow().getDecorView(), "4×4（16格）").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        shuerteActivity a = Robolectric.buildActivity(shuerteActivity.class, intent).setup().get();
        assertEquals(16, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第1关", a.jilu.getText().toString());

        // Tapping 1..16 in order passes level 1, and the record moves up to level 2.
        tapInOrder(a);
        click(R.id.next);
        assertEquals("第2关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第2关", a.jilu.getText().toString());
        tapInOrder(a);
        click(R.id.back);
        assertTrue(a.isFinishing());

        // The relaunch shows level 3 with the record still at 2. After a wrong first tap on the
        // cell holding 2, restart sends play back to level 1 and the record reads 3.
        a = Robolectric.buildActivity(shuerteActivity.class, intent).setup().get();
        assertEquals("第3关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第2关", a.jilu.getText().toString());
        tap(a.mRecyclerView, cellOf(a, 2));
        click(R.id.restart);
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第3关", a.jilu.getText().toString());
        tap(a.mRecyclerView, cellOf(a, 1));
        tap(a.mRecyclerView, cellOf(a, 3));
        click(R.id.quit);
        assertTrue(a.isFinishing());

        // Kept as a controller so the full teardown can be driven; after destroy the static
        // instance must be null.
        ActivityController<shuerteActivity> c = Robolectric.buildActivity(shuerteActivity.class, intent).setup();
        a = c.get();
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第3关", a.jilu.getText().toString());
        c.pause().stop().destroy();
        assertNull(shuerteActivity.stance);
    }

    //找不同颜色：点对过关，点错重来，退出后再进，关卡与纪录保留
    @Test
    public void oddColour() {
        colorActivity a = Robolectric.buildActivity(colorActivity.class).setup().get();
        assertEquals("第1关", a.numTextView.getText().toString());
        tap(a.mRecyclerView, oddColour(a));
        click(R.id.next);
        assertEquals("第2关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第2关", a.jilu.getText().toString());
        tap(a.mRecyclerView, oddColour(a));
        click(R.id.back);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(colorActivity.class).setup().get();
        assertEquals("第3关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第2关", a.jilu.getText().toString());
        // Below level 10 the grid has 4 tiles, so (odd + 1) % 4 is always a valid tile other than
        // the odd one; with odd 3 the tap lands on 0.
        tap(a.mRecyclerView, (oddColour(a) + 1) % 4);
        click(R.id.restart);
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第3关", a.jilu.getText().toString());
        tap(a.mRecyclerView, (oddColour(a) + 1) % 4);
        click(R.id.quit);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(colorActivity.class).setup().get();
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第3关", a.jilu.getText().toString());
    }

    //找不同汉字：同上
    @Test
    public void oddCharacter() {
        hanziActivity a = Robolectric.buildActivity(hanziActivity.class).setup().get();
        assertEquals("第1关", a.numTextView.getText().toString());
        tap(a.mRecyclerView, oddChar(a));
        click(R.id.next);
        assertEquals("第2关", a.numTextView.getText().toString());
        tap(a.mRecyclerView, oddChar(a));
        click(R.id.back);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(hanziActivity.class).setup().get();
        assertEquals("第3关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第2关", a.jilu.getText().toString());
        tap(a.mRecyclerView, (oddChar(a) + 1) % 4);
        click(R.id.restart);
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第3关", a.jilu.getText().toString());
        tap(a.mRecyclerView, (oddChar(a) + 1) % 4);
        click(R.id.quit);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(hanziActivity.class).setup().get();
        assertEquals("第1关", a.numTextView.getText().toString());
        assertEquals("最高纪录：第3关", a.jilu.getText().toString());
    }

    //复活：有次数时用掉一次、本关继续；没有次数时提示且对话框不关
    @Test
    public void revive() {
        colorActivity a = Robolectric.buildActivity(colorActivity.class).setup().get();
        int odd = oddColour(a);
        // Five wrong taps, each followed by revive: the dialog closes and the counter drops 4, 3,
        // 2, 1, 0.
        for (int left = 4; left >= 0; left--) {
            tap(a.mRecyclerView, (odd + 1) % 4);
            click(R.id.fuhuo);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(left, utils_home.secai1jh);
        }
        // Reviving keeps the same board, so the odd tile is still where it was.
        assertEquals(odd, oddColour(a));
        tap(a.mRecyclerView, (odd + 1) % 4);
        click(R.id.fuhuo);
        // With no revives left, the toast shows and the dialog stays open; restart then refills
        // the counter to 5.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有复活次数了！", ShadowToast.getTextOfLatestToast());
        click(R.id.restart);
        assertEquals(5, utils_home.secai1jh);

        //舒尔特方格数的是它自己的次数
        data.shuerteN = 16;
        data.shuerteX = 4;
        shuerteActivity s = Robolectric.buildActivity(shuerteActivity.class).setup().get();
        utils_home.shuerte1jh = 0;
        ShadowToast.reset();
        tap(s.mRecyclerView, cellOf(s, 2));
        click(R.id.fuhuo);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有复活次数了！", ShadowToast.getTextOfLatestToast());
    }

    //每种方格数都是 1..N 各一次
    @Test
    public void schulteHoldsEachNumberOnce() {
        shuerteActivity a = Robolectric.buildActivity(shuerteActivity.class).setup().get();
        // Includes sizes that are not squares (42, 48, 54). Both the adapter's fill and the
        // activity's fill must hold each value once.
        for (int n : new int[]{16, 25, 36, 42, 48, 54}) {
            a.mAdapter.setData(n);
            assertOneToN(a.szData, n);
            a.setData(n);
            assertOneToN(a.szData, n);
        }
    }

    //关卡决定方格数：<10 为 4，10+ 为 9，30+ 为 16，60+ 为 25，120+ 为 36；每局恰有一个不同
    @Test
    public void oddTileGridsByLevel() {
        colorActivity c = Robolectric.buildActivity(colorActivity.class).setup().get();
        hanziActivity h = Robolectric.buildActivity(hanziActivity.class).setup().get();
        // Levels sit on each side of the boundaries 10, 30, 60 and 120. Each is built 20 times
        // since layouts are random, and the span count must be the square root of the size.
        int[] levels = {1, 9, 10, 29, 30, 59, 60, 119, 120};
        int[] sizes = {4, 4, 9, 9, 16, 16, 25, 25, 36};
        for (int k = 0; k < levels.length; k++) {
            for (int round = 0; round < 20; round++) {
                c.mAdapter.number = levels[k];
                c.mAdapter.setData();
                assertEquals(sizes[k], c.scData.size());
                assertEquals((int) Math.sqrt(sizes[k]), ((GridLayoutManager) c.mRecyclerView.getLayoutManager()).getSpanCount());
                HashSet<String> plain = new HashSet<>();
                int odd = 0;
                for (secaiData d : c.scData) {
                    if (d.iscolor) odd++;
                    else plain.add(d.getHex());
                }
                // Exactly one odd tile, all other tiles sharing one colour, and that colour
                // differing from the odd tile's.
                assertEquals(1, odd);
                assertEquals(1, plain.size());
                assertFalse(plain.contains(c.scData.get(oddColour(c)).getHex()));

                h.mAdapter.number = levels[k];
                h.mAdapter.setData();
                assertEquals(sizes[k], h.xszData.size());
                assertEquals((int) Math.sqrt(sizes[k]), ((GridLayoutManager) h.mRecyclerView.getLayoutManager()).getSpanCount());
                plain.clear();
                odd = 0;
                for (xiangshiziData d : h.xszData) {
                    if (d.isDaan) odd++;
                    else plain.add(d.getXiangshizi());
                }
                assertEquals(1, odd);
                assertEquals(1, plain.size());
                assertFalse(plain.contains(h.xszData.get(oddChar(h)).getXiangshizi()));
            }
        }
        // Each character group must have no repeats and at least two members.
        for (String[] group : resource.xiangshizi) {
            assertEquals(group.length, new HashSet<>(java.util.Arrays.asList(group)).size());
            assertTrue(group.length >= 2);
        }
    }

    //纪录只升不降：纪录第5关时在第2关失败重来，纪录仍是第5关
    @Test
    public void recordOnlyRises() {
        colorActivity a = Robolectric.buildActivity(colorActivity.class).setup().get();
        // A record of 5 and a level of 2 are stored before the relaunch, so the new activity
        // starts from them.
        utils_home.setjl2(5, a.getSharedPreferences("jl2", 0));
        utils_home.setX9(2, a.getSharedPreferences("x9", 0));
        a = Robolectric.buildActivity(colorActivity.class).setup().get();
        tap(a.mRecyclerView, oddColour(a));
        click(R.id.next);
        tap(a.mRecyclerView, (oddColour(a) + 1) % 4);
        click(R.id.restart);
        // Failing at level 3 leaves the record at 5, while the stored level goes back to 1.
        assertEquals(5, utils_home.getjl2(a.getSharedPreferences("jl2", 0)));
        assertEquals("最高纪录：第5关", a.jilu.getText().toString());
        assertEquals(1, utils_home.getX9(a.getSharedPreferences("x9", 0)));
    }

    /**
     * Sorting and comparing with 1..n, then checking the count, catches both a missing value and a
     * repeated one.
     */
    private static void assertOneToN(List<shuerteData> cells, int n) {
        List<Integer> values = new ArrayList<>();
        for (shuerteData d : cells) values.add(d.getShuzi());
        Collections.sort(values);
        for (int i = 0; i < n; i++) assertEquals(i + 1, (int) values.get(i));
        assertEquals(n, values.size());
    }

    private static void tapInOrder(shuerteActivity a) {
        // The grid is shuffled, so each value's position is looked up before it is tapped.
        for (int v = 1; v <= a.szData.size(); v++) tap(a.mRecyclerView, cellOf(a, v));
    }

    private static int cellOf(shuerteActivity a, int value) {
        for (int p = 0; p < a.szData.size(); p++) if (a.szData.get(p).getShuzi() == value) return p;
        // Fails the test at once if the grid lacks the value.
        throw new AssertionError("no cell " + value);
    }

    private static int oddColour(colorActivity a) {
        for (int p = 0; p < a.scData.size(); p++) if (a.scData.get(p).iscolor) return p;
        throw new AssertionError("no odd tile");
    }

    private static int oddChar(hanziActivity a) {
        for (int p = 0; p < a.xszData.size(); p++) if (a.xszData.get(p).isDaan) return p;
        throw new AssertionError("no odd character");
    }

    private static void tap(RecyclerView rv, int position) {
        // Idling first lets the RecyclerView finish layout, since findViewHolderForAdapterPosition
        // returns null for positions not laid out. Idling afterwards runs what the click posted,
        // such as a dialog.
        shadowOf(getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void click(int id) {
        // Always acts on the most recently shown dialog, so the button pressed must belong to the
        // dialog the last tap opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View byText(View v, String text) {
        // Searches the view tree depth-first and returns the first TextView, buttons included,
        // whose text matches exactly, or null if none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
