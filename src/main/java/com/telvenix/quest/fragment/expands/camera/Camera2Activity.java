/*
 * The camera preview starts in onResume and stops in onPause. The take button only requests a
 * picture; the saving and the activity's result happen later, in the onPictureTaken callback.
 */
package com.telvenix.quest.fragment.expands.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.cameraview.CameraView;
import com.telvenix.quest.R;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo and saves it as ProjectUtil.getAzlyPath()/<"filename" extra>. The result is
 * RESULT_OK with "path" holding that file name; callers join it to getAzlyPath themselves.
 */
public class Camera2Activity extends AppCompatActivity {

    private CameraView mCameraView;
    private String mFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        mFilename = getIntent().getStringExtra("filename");
        mCameraView = findViewById(R.id.camera);
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                // Runs once the camera delivers the picture bytes, not when the button is pressed.
                savePhoto(data);
            }
        });
        findViewById(R.id.btn_take).setOnClickListener(v -> takePhoto());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.start();
    }

    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
    }

    public void takePhoto() {
        mCameraView.takePicture();
    }

    private void savePhoto(byte[] data) {
        File dir = new File(ProjectUtil.getAzlyPath());
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, mFilename))) {
            out.write(data);
        } catch (IOException e) {
            XToastUtils.error("照片保存失败");
            // On failure no result is set and the activity stays open, so another picture can be
            // taken.
            return;
        }
        // Only the bare file name is returned, not the full path.
        setResult(RESULT_OK, new Intent().putExtra("path", mFilename));
        finish();
    }
}
