/*
 * Records one Robolectric screen for inspection. show walks the activity's view tree, and that of
 * the latest dialog if it is still showing, and prints every visible non-empty text as one console
 * line. It then draws the activity, with the dialog centred over it, into a bitmap saved as a PNG.
 * collect is the recursive walk that show runs on each root.
 */
package com.tortalio.kiosk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Prints the texts a screen shows and draws it, with any dialog on top, to target/screens/NAME.png.
 */
public final class Screens {

    private Screens() {
    }

    public static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can be one that is already closed, so only a dialog still showing is
        // read and drawn.
        boolean dialogShowing = dialog != null && dialog.isShowing();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        if (dialogShowing) {
            text.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), text);
        }
        System.out.println("SCREEN " + name + " (" + activity.getClass().getSimpleName() + "):" + text);

        // A root that has not been laid out reports a size of 0, and createBitmap rejects that, so
        // 480x800 stands in for it.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogShowing) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog. For example, a 400-wide dialog on a 480-wide screen is shifted
            // by 40. A dialog wider than the screen is clamped to 0 and starts at the left edge.
            // restore then undoes the shift.
            canvas.translate(Math.max(0, (width - dialogView.getWidth()) / 2f), Math.max(0, (height - dialogView.getHeight()) / 2f));
            dialogView.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view ends the walk for its whole subtree, even for children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.length() > 0) {
                // Newlines become spaces so each screen stays on one output line, and brackets
                // keep neighbouring texts apart.
                text.append(" [").append(value.toString().replace('\n', ' ')).append(']');
            }
        }
        // The walk is depth-first in child order, so texts appear in the order of the layout.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
