/*
 * Entry point for links whose data string begins with the app's package name.
 * "<package>://url=<address>" opens WebActivity with the address under the "url" extra, any other
 * such link opens MainActivity, and the activity always finishes.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvolio.kioygsf.R;

public class HtmlOpenApp extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_open_app);

        Intent intent = getIntent();
        String dataString = intent.getDataString();
        String packageName = getPackageName();
        if (dataString != null && dataString.startsWith(packageName)) {
            if (dataString.startsWith(packageName + "://url=")) {
                String url = dataString.substring((packageName + "://url=").length());
                Intent intent1 = new Intent(HtmlOpenApp.this,WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                intent1.putExtras(bundle);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(HtmlOpenApp.this,MainActivity.class);
                startActivity(intent1);
            }
            finish();
        } else {
            finish();
        }
    }
}
