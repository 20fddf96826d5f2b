/*
 * Reads the compiled XML resource R.xml.part_config with an XmlPullParser and turns each
 * configItem element into one PartItem appended to a PartConfig. The loop tracks the latest
 * start-tag name and whether it is inside a configItem. Each text event inside one is routed by
 * that tag name to a setter on the newest PartItem. A parse or I/O failure returns null instead of
 * a partial config, and the parser is closed on every path.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.telvolio.kioygsf.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述: 部件配置解析类
 */
public class PartConfigParser {

    public static PartConfig parsePartConfig(Context context) {
        PartConfig partConfig = new PartConfig();
        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.part_config);
        try {
            int eventType = xmlParser.getEventType();
            String name = null;
            // True between a configItem start tag and its end tag; text events while it is false
            // are skipped.
            boolean isEventTag = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        if ("configItem".equals(name)) {
                            isEventTag = true;
                            // Each configItem start tag appends a new item, and the text that
                            // follows fills that last item, so the items keep document order.
                            partConfig.getPartItems().add(new PartItem());
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = xmlParser.getText();
                        if (isEventTag) {
                            // Example: <configItem><title>Home</title></configItem> appends an
                            // item, sets name to title, and then this text event calls
                            // setTitle("Home") on that item.
                            applyField(isEventTag, name, text, partConfig.getPartItems().get(partConfig.getPartItems().size() - 1));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("configItem".equals(xmlParser.getName())) {
                            isEventTag = false;
                        }
                        break;
                }

                eventType = xmlParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        } finally {
            xmlParser.close();
        }
        return partConfig;
    }

    /**
     * Maps one child tag name to its PartItem setter; unknown names and null or empty text are
     * ignored, so the field keeps its previous value. The isRefresh tag feeds setRefresh.
     * fullScreen is the only value converted: Boolean.parseBoolean yields true only for "true" in
     * any case, so "1" or "yes" become false.
     */
    private static void applyField(boolean isEventTag, String name, String text, PartItem partItem) {
        if (isEventTag && !TextUtils.isEmpty(text)) {
            if ("navBg".equals(name)) {
                partItem.setNavBg(text);
            } else if ("navHide".equals(name)) {
                partItem.setNavHide(text);
            } else if ("tabBg".equals(name)) {
                partItem.setTabBg(text);
            } else if ("tabHide".equals(name)) {
                partItem.setTabHide(text);
            } else if ("title".equals(name)) {
                partItem.setTitle(text);
            } else if ("titleColor".equals(name)) {
                partItem.setTitleColor(text);
            } else if ("isRefresh".equals(name)) {
                partItem.setRefresh(text);
            } else if ("leftFunction".equals(name)) {
                partItem.setLeftFunction(text);
            } else if ("leftImg".equals(name)) {
                partItem.setLeftImg(text);
            } else if ("rightFunction".equals(name)) {
                partItem.setRightFunction(text);
            } else if ("rightImg".equals(name)) {
                partItem.setRightImg(text);
            } else if ("pattern".equals(name)) {
                partItem.setPattern(text);
            } else if ("statusBarColor".equals(name)) {
                partItem.setStatusBarColor(text);
            } else if ("screenOrientation".equals(name)) {
                partItem.setScreenOrientation(text);
            } else if ("fullScreen".equals(name)) {
                partItem.setFullScreen(Boolean.parseBoolean(text));
            }
        }
    }
}
