// Stand-in for the scan screen of the QR code module (com.momo.zxing), which is not served. There is no
// camera here: the screen shows the title and hint it is given and its "album" button picks a photo, whose
// QR code is decoded with zxing core; the text goes back as the result ("data", with the "callback" extra).
package com.momo.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.momo.zxing.utils.PhotoImage;

public class CaptureActivity extends Activity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        layout.addView(title);
        TextView hint = new TextView(this);
        hint.setText("没有可用的相机。" + getIntent().getStringExtra("hint"));
        layout.addView(hint);
        Button album = new Button(this);
        album.setText(getIntent().getStringExtra("rightText"));
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        layout.addView(album);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = PhotoImage.decode(this, data.getData());
            if (text == null) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent result = new Intent();
            result.putExtra("callback", getIntent().getStringExtra("callback"));
            result.putExtra("data", text);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
