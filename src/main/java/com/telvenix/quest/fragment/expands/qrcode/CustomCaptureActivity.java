/*
 * Scans one camera frame for a QR code when the screen resumes. The optional theme extra is
 * applied before the views are created. decode turns the frame's pixels into a binarized image for
 * ZXing's QRCodeReader and maps any read failure or a null frame to null, which ends the screen as
 * cancelled.
 */
package com.telvenix.quest.fragment.expands.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvenix.quest.R;

/**
 * QR code scanner: reads the camera's frame and returns RESULT_OK with the code's text in
 * "result_data", or RESULT_CANCELED when the frame holds no code or cancel is pressed.
 */
public class CustomCaptureActivity extends AppCompatActivity {

    private static final String KEY_THEME = "theme";

    private CameraView mCameraView;

    /**
     * themeRes 0 means no extra theme, since onCreate only applies a non-zero value.
     */
    public static void start(Fragment fragment, int requestCode, int themeRes) {
        Intent intent = new Intent(fragment.getContext(), CustomCaptureActivity.class);
        intent.putExtra(KEY_THEME, themeRes);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(KEY_THEME, 0);
        // setTheme has to run before super.onCreate and setContentView, or the views would be
        // built with the old theme.
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture);
        mCameraView = findViewById(R.id.camera);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.start();
        // Only one frame is read right after start, and there is no retry: a null frame or a frame
        // without a code cancels at once.
        String result = decode(mCameraView.getPreviewFrame());
        if (result == null) {
            cancel();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result_data", result));
            finish();
        }
    }

    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The QR code's text in the frame, or null. */
    static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel; a 640x480 frame needs 307,200 ints.
        int[] pixels = new int[width * height];
        // A stride equal to the width copies the rows back to back, which is the layout
        // RGBLuminanceSource reads.
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
