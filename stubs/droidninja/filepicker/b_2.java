/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: FilePickerBuilder under the names
 * the app calls. pickPhoto opens FilePickerActivity, which hands the choice to the system's document picker.
 */
package droidninja.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import droidninja.filepicker.utils.g_2;

public class b_2 {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SELECTED = "SELECTED";
    static final String EXTRA_THEME = "THEME";
    static final String EXTRA_VIDEO = "SHOW_VIDEOS";
    static final String EXTRA_IMAGES = "SHOW_IMAGES";
    static final String EXTRA_SELECT_ALL = "SELECT_ALL";
    static final String EXTRA_GIFS = "SHOW_GIFS";
    static final String EXTRA_DOCS = "DOCS";
    static final String EXTRA_CAMERA_ICON = "CAMERA_ICON";
    static final String EXTRA_ORIENTATION = "ORIENTATION";

    private final Bundle options = new Bundle();

    /** getInstance */
    public static b_2 a() {
        return new b_2();
    }

    /** setMaxCount */
    public b_2 a(int maxCount) {
        options.putInt(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** setSelectedFiles */
    public b_2 a(ArrayList<String> selected) {
        options.putStringArrayList(EXTRA_SELECTED, selected);
        return this;
    }

    /** setActivityTheme */
    public b_2 b(int theme) {
        options.putInt(EXTRA_THEME, theme);
        return this;
    }

    /** enableVideoPicker */
    public b_2 a(boolean enable) {
        options.putBoolean(EXTRA_VIDEO, enable);
        return this;
    }

    /** enableImagePicker */
    public b_2 b(boolean enable) {
        options.putBoolean(EXTRA_IMAGES, enable);
        return this;
    }

    /** enableSelectAll */
    public b_2 c(boolean enable) {
        options.putBoolean(EXTRA_SELECT_ALL, enable);
        return this;
    }

    /** showGifs */
    public b_2 d(boolean enable) {
        options.putBoolean(EXTRA_GIFS, enable);
        return this;
    }

    /** enableDocSupport */
    public b_2 f(boolean enable) {
        options.putBoolean(EXTRA_DOCS, enable);
        return this;
    }

    /** setCameraPlaceholder */
    public b_2 c(int drawable) {
        options.putInt(EXTRA_CAMERA_ICON, drawable);
        return this;
    }

    /** withOrientation */
    public b_2 a(g_2 orientation) {
        options.putInt(EXTRA_ORIENTATION, orientation.value);
        return this;
    }

    /** pickPhoto: the result comes back to the fragment with REQUEST_CODE_PHOTO. */
    public void a(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        intent.putExtras(options);
        fragment.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
