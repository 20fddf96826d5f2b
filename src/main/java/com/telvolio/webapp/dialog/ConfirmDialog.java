package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvolio.kioygsf.R;

/**
 * Message dialog with a cancel and a confirm button. A button without its own listener just closes the dialog;
 * missing button texts default to 取消 / 确定. Also shows a titled statement (privacy) with the confirm button only.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView sureView;

    /**
     * A given listener replaces the default dismiss, so it must close the dialog itself if the
     * dialog should close.
     */
    public ConfirmDialog(Context context, String message, String cancelText, String sureText,
                         final View.OnClickListener cancelListener, final View.OnClickListener sureListener) {
        super(context, R.style.MainConfirmDialog);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirmTitle);
        messageView = (TextView) findViewById(R.id.confirmMessage);
        cancelView = (TextView) findViewById(R.id.confirmCancel);
        sureView = (TextView) findViewById(R.id.confirmSure);
        setTexts(message, cancelText, sureText);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // Width is fixed once here; call relayout() again after the screen size changes.
        relayout();
    }

    /**
     * Uses the default button texts 取消 and 确定.
     */
    public ConfirmDialog(Context context, String message, View.OnClickListener cancelListener, View.OnClickListener sureListener) {
        this(context, message, null, null, cancelListener, sureListener);
    }

    private void setTexts(String message, String cancelText, String sureText) {
        messageView.setText(message);
        cancelView.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        sureView.setText(TextUtils.isEmpty(sureText) ? "确定" : sureText);
    }

    /**
     * Shows the message with the given button texts.
     */
    public void showMessage(String message, String cancelText, String sureText) {
        // Title and cancel-button visibility are left as they are. After showStatement, the title
        // stays shown and cancel stays hidden.
        setTexts(message, cancelText, sureText);
        show();
    }

    /**
     * Shows a titled statement that only needs to be acknowledged.
     */
    public void showStatement(String title, String content) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        messageView.setText(content);
        // Nothing in this class makes the cancel button visible again on this instance.
        cancelView.setVisibility(View.GONE);
        show();
    }

    /**
     * Sizes the dialog to 80% of the current screen width (called again after a rotation).
     */
    public void relayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The int cast truncates: a 1366 px screen gives 1092.8, so the dialog is 1092 px wide.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setAttributes(params);
    }
}
