/*
 * Tests the link screen lianjie against a local HTTP server instead of the internet. A link is
 * typed, 提取文字 is pressed, and the extracted text is checked once the dialog shown during the fetch
 * closes. The server lives for one test: serve starts it, stop ends it, and base holds its
 * address. Buttons are found by their text and pressed, and toasts, the clipboard and the started
 * intent are checked afterwards.
 */
package com.evdador.textospeech.link;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.home.ttsConstant;
import com.evdador.textospeech.home.ttsContentActivity;
import com.evdador.textospeech.home.ttsUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class lianjieTest {
    HttpServer server;
    String base;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, and base reads it back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /page is served; any other path, such as /missing, gets the server's 404.
        server.createContext("/page", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The page has a title, a navigation div and two paragraphs, one with a line break
                // inside.
                byte[] b = ("<html><head><title>网页标题</title></head><body><div>导航</div>"
                        + "<p>第一段 文字\n续行</p><p>第二段</p></body></html>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // The length is the UTF-8 byte count, not the character count, since each Chinese
                // character takes several bytes.
                ex.sendResponseHeaders(200, b.length);
                OutputStream os = ex.getResponseBody();
                os.write(b);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Delay 0 stops the server at once so the next test can start a fresh one.
        server.stop(0);
    }

    //本机网页提取为标题和段落；去空格换行、复制、朗读交给朗读页、清空
    @Test
    public void extractAndRead() {
        lianjie a = Robolectric.buildActivity(lianjie.class).setup().get();
        EditText et = a.findViewById(R.id.et);
        et.setText(base + "/page");
        click(a, "提取文字");
        fetched();
        // Expected: the title and each paragraph, each followed by a blank line; the div text is
        // dropped and the line break inside the first paragraph becomes a space.
        assertEquals("网页标题\n\n第一段 文字 续行\n\n第二段\n\n", et.getText().toString());
        click(a, "去空格换行");
        // 去空格换行 removes both the spaces and the line breaks.
        assertEquals("网页标题第一段文字续行第二段", et.getText().toString());
        click(a, "复制");
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("网页标题第一段文字续行第二段", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Cleared before 朗读, so the true seen afterwards comes from this click.
        ttsConstant.isContent = false;
        click(a, "朗读");
        assertEquals(ttsContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("网页标题第一段文字续行第二段", ttsUtils.getTtsContent(a));
        assertTrue(ttsConstant.isContent);
        click(a, "清空");
        assertEquals("", et.getText().toString());
    }

    //空链接、太短、不是 http 开头各有提示；取不到的网页提示失败且文字不变
    @Test
    public void wrongLinks() {
        lianjie a = Robolectric.buildActivity(lianjie.class).setup().get();
        EditText et = a.findViewById(R.id.et);
        click(a, "提取文字");
        assertEquals("请输入网页链接", ShadowToast.getTextOfLatestToast());
        et.setText("www.a.cn");
        click(a, "提取文字");
        assertEquals("网页链接格式不对！，这里是输入链接，提取链接中的文字，不要输入文字。", ShadowToast.getTextOfLatestToast());
        et.setText("ftp://127.0.0.1/page");
        click(a, "提取文字");
        assertEquals("网页链接格式不对！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        // The fetch gets a 404, so the failure toast shows and the link stays in the field as
        // typed.
        et.setText(base + "/missing");
        click(a, "提取文字");
        fetched();
        assertEquals("提取失败，请检查链接格式、连接网络！", ShadowToast.getTextOfLatestToast());
        assertEquals(base + "/missing", et.getText().toString());
    }

    /**
     * A dialog must be showing right after the click; it is polled for up to 10 s, draining the
     * main looper every 10 ms, and the test fails if it is still open.
     */
    private static void fetched() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Fails the test when no view with that text is found or its click is not handled.
     */
    private static void click(lianjie a, String text) {
        assertTrue(click(a.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search that stops at the first TextView with exactly that text and returns its
     * performClick result.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
