// Stand-in for uCrop's crop screen: cuts the centre of the image to the asked ratio, scales it to the maximum size and writes it out.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            InputStream stream = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath()) : getContentResolver().openInputStream(input);
            Bitmap source = BitmapFactory.decodeStream(stream);
            stream.close();
            float ratio = in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0) / Math.max(in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0), 1e-6f);
            int width = source.getWidth();
            int height = source.getHeight();
            if (ratio > 0) {
                width = Math.min(width, Math.round(height * ratio));
                height = Math.min(height, Math.round(width / ratio));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            float scale = Math.min(1f, Math.min(in.getIntExtra(UCrop.EXTRA_MAX_X, width) / (float) width,
                    in.getIntExtra(UCrop.EXTRA_MAX_Y, height) / (float) height));
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
            result.compress(Bitmap.CompressFormat.valueOf(in.getStringExtra(UCrop.EXTRA_FORMAT) == null ? "JPEG" : in.getStringExtra(UCrop.EXTRA_FORMAT)),
                    in.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
