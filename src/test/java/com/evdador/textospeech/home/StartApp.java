/*
 * Runs the launcher screen under Robolectric with native graphics, so drawing the decor view into
 * a bitmap gives real pixels; the printed texts and the PNG are its only output, and it makes no
 * assertions.
 */
package com.evdador.textospeech.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the screen the launcher intent names, prints the texts on it
 * and writes a screenshot (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is loaded by the name in the launcher intent's component; setup takes
        // it through create, start and resume, so the decor view is laid out and has a size.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap is as large as the decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Prints the text of each visible TextView depth-first, one per line.
     */
    private void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
