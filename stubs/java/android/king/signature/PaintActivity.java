// Stand-in for the signature pad library (android.king.signature): a screen to draw a signature on. Extras:
// "background" (colour), "image" (optional picture to draw over), "crop" (cut to the strokes), "format" ("PNG" or
// "JPG"), "filename" (name without extension). Saving writes the picture under the app's external files dir
// (signature/, else files/signature/) and returns RESULT_OK with extra "path" = its absolute path.
package android.king.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PaintActivity extends Activity {
    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int background = intent.getIntExtra("background", Color.WHITE);
        String image = intent.getStringExtra("image");
        Bitmap backgroundImage = null;
        if (image != null && !image.isEmpty() && new File(image).isFile()) {
            backgroundImage = BitmapFactory.decodeFile(image);
        }
        paintView = new PaintView(this, background, backgroundImage);

        LinearLayout bar = new LinearLayout(this);
        bar.addView(button("取消", () -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        bar.addView(button("清除", () -> paintView.clear()));
        bar.addView(button("保存", this::save));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(paintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private Button button(String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        return b;
    }

    /** Writes the drawing and finishes with RESULT_OK and extra "path". */
    public void save() {
        Intent intent = getIntent();
        boolean jpg = "JPG".equalsIgnoreCase(intent.getStringExtra("format"))
                || "JPEG".equalsIgnoreCase(intent.getStringExtra("format"));
        String name = intent.getStringExtra("filename");
        if (name == null || name.isEmpty()) {
            name = "sign_" + System.currentTimeMillis();
        }
        // External app files, so the caller can move the file to external storage by renaming.
        File dir = getExternalFilesDir("signature");
        if (dir == null) {
            dir = new File(getFilesDir(), "signature");
        }
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        File file = new File(dir, name + (jpg ? ".jpg" : ".png"));
        Bitmap bitmap = paintView.toBitmap(intent.getBooleanExtra("crop", false));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
