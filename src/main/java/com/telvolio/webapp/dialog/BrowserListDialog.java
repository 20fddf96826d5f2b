package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.telvolio.webapp.utils.CommonUtils;

import java.util.List;

/**
 * Lets the user pick one of the installed browsers to open a URL in.
 */
public class BrowserListDialog extends DialogFragment {
    /**
     * Must be set before a browser is picked, because Uri.parse throws on null.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is created. Item indexes map one to one onto this list, so
        // which selects the matching entry.
        final List<ResolveInfo> browsers = CommonUtils.getBrowserList(getActivity());
        PackageManager packageManager = getActivity().getPackageManager();
        CharSequence[] names = new CharSequence[browsers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = browsers.get(i).loadLabel(packageManager);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("选择浏览器");
        // With no browsers the dialog shows only this message and offers nothing to pick.
        if (names.length == 0) {
            builder.setMessage("您的手机没有安装浏览器");
        }
        return builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // An explicit component opens the URL in the chosen browser without a system
                // chooser.
                intent.setClassName(browsers.get(which).activityInfo.packageName, browsers.get(which).activityInfo.name);
                startActivity(intent);
            }
        }).create();
    }
}
