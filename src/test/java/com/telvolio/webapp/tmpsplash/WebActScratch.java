package com.telvolio.webapp.tmpsplash;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActScratch {
    @Test
    public void open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        i.putExtra("url", "http://127.0.0.1:8089/x.html");
        i.putExtra("titleText", "公告标题");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("TITLE=" + ((TextView) a.findViewById(R.id.navTitle)).getText());
        System.out.println("URL=" + a.getWebFragment().getUrl());
        a.onBackPressed();
        System.out.println("FINISHING=" + a.isFinishing());
    }
}
