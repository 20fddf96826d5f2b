package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telvolio.kioygsf.R;

/**
 * Bottom menu for a page's file upload: picture (0), video (1) or camera (2). Closing it any
 * other way cancels it, so its OnCancelListener answers the page with nothing.
 */
public class UploadChooserDialog extends Dialog implements View.OnClickListener {
    private final UploadChooserListener listener;

    public UploadChooserDialog(Context context, UploadChooserListener listener) {
        super(context, R.style.WebBottomDialog);
        this.listener = listener;
        // The window is sized after the content is set: full width, as tall as the menu, anchored
        // at the bottom.
        setContentView(R.layout.dialog_upload_chooser);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.uploadImage).setOnClickListener(this);
        findViewById(R.id.uploadVideo).setOnClickListener(this);
        findViewById(R.id.uploadCamera).setOnClickListener(this);
        findViewById(R.id.uploadCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uploadCancel) {
            // cancel(), not dismiss(), so the OnCancelListener answers the page with nothing.
            cancel();
            return;
        }
        // dismiss() does not fire the cancel listener, so the page gets only the chosen tag. Any
        // id other than picture or video maps to 2 (camera).
        dismiss();
        listener.onUploadClick(id == R.id.uploadImage ? 0 : id == R.id.uploadVideo ? 1 : 2);
    }

    public interface UploadChooserListener {
        void onUploadClick(int tag);
    }
}
