/*
 * Shares an image file through an ACTION_SEND chooser of type image/png. The chooser title is
 * Chinese when Settings.language equals "zh", and English otherwise, including when the language
 * is null.
 */
package main.platform.tools;

import app.game.Settings;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import main.fm.cs.zh.ty.MainActivity;

final class ShareImageTask implements Runnable {
    private final String imagePath;

    ShareImageTask(final PlatformHelper helper, final String imagePath) {
        super();
        this.imagePath = imagePath;
    }

    public void run() {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(
                new File(imagePath)));
        it.setType("image/png");
        if ("zh".equals(Settings.language)) {
            MainActivity.activity.startActivity(
                    Intent.createChooser(it, "分享到"));
        } else {
            MainActivity.activity.startActivity(
                    Intent.createChooser(it, "Share to"));
        }
    }
}
