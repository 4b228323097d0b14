/*
 * Follows a text record into the TTS screen and through a change of voice. A WenBen saved with
 * LitePal is opened in textContentActivity, and its speak button starts TTS. ZhuBo is then built
 * from the intent TTS starts, and pausing and resuming the TTS controller around it stands in for
 * leaving and returning. reset puts the xf constant statics and ttsConstant.isContent back so that
 * values from an earlier test do not carry over.
 */
package com.evdador.textospeech.xf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsConstant;
import com.evdador.textospeech.text.textContentActivity;
import com.example3.wenyu.WenBen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTSTest {

    @Before
    public void reset() {
        constant.cancelTxt = "取消";
        constant.tts_etText = "";
        constant.zhuboText = "小燕";
        constant.isYes = true;
        ttsConstant.isContent = false;
    }

    //getBu 时文本记录交来的文字开 TTS；在 ZhuBo 选小琪，回来试听、确定，朗读用小琪读到结尾
    @Test
    public void pickVoiceAndRead() throws Exception {
        // With bu set in the setting preferences, speak on the record screen starts TTS.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("bu", true).commit();
        WenBen wb = new WenBen();
        wb.setName("早安");
        wb.setContent("早上好。");
        wb.setType(0);
        wb.setVaule("0");
        wb.save();
        // Opens the saved record by id, and its content then reaches the TTS editor.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), textContentActivity.class)
                .putExtra("isXinjian", 1).putExtra("id", wb.getId());
        textContentActivity e = Robolectric.buildActivity(textContentActivity.class, open).setup().get();
        e.findViewById(R.id.speak).performClick();
        ActivityController<TTS> c = Robolectric.buildActivity(TTS.class, shadowOf(e).getNextStartedActivity()).setup();
        TTS t = c.get();
        assertEquals("早上好。", t.et.getText().toString());
        assertEquals("主播：小燕（点击更换）", t.zhuboView.getText().toString());

        t.zhuboView.performClick();
        // Paused while ZhuBo is on top and resumed after it finishes; the new choice then shows in
        // the label and in a confirmation dialog.
        c.pause();
        ZhuBo z = Robolectric.buildActivity(ZhuBo.class, shadowOf(t).getNextStartedActivity()).setup().get();
        z.findViewById(R.id.xiaoqi).performClick();
        assertTrue(z.isFinishing());
        c.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("主播：小琪（点击更换）", t.zhuboView.getText().toString());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("已选主播：小琪", ((TextView) d.findViewById(R.id.title)).getText().toString());
        TextView cancel = d.findViewById(R.id.cancel);
        assertEquals("试听", cancel.getText().toString());
        cancel.performClick();
        // options is a private map inside mTTSPlayer; after 试听, the entry under key 2005 holds the
        // chosen voice name.
        Map<Integer, Object> options = ReflectionHelpers.getField(t.mTTSPlayer, "options");
        assertEquals("xiaoqi", options.get(2005));
        d.findViewById(R.id.submit).performClick();
        assertFalse(d.isShowing());

        // The entry is removed so the play click has to set the voice again.
        options.remove(2005);
        t.playView.performClick();
        assertEquals("xiaoqi", options.get(2005));
        // Reading must run until playstatus returns to 0 within 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (t.playstatus != 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
