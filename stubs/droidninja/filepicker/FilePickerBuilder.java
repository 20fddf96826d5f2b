/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: the builder of a pick.
 * pickPhoto opens FilePickerActivity, which hands the choice to the system's document picker.
 */
package droidninja.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import droidninja.filepicker.utils.Orientation;

public class FilePickerBuilder {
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

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        options.putInt(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selected) {
        options.putStringArrayList(EXTRA_SELECTED, selected);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        options.putInt(EXTRA_THEME, theme);
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        options.putBoolean(EXTRA_VIDEO, enable);
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        options.putBoolean(EXTRA_IMAGES, enable);
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enable) {
        options.putBoolean(EXTRA_SELECT_ALL, enable);
        return this;
    }

    public FilePickerBuilder showGifs(boolean enable) {
        options.putBoolean(EXTRA_GIFS, enable);
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        options.putBoolean(EXTRA_DOCS, enable);
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        options.putInt(EXTRA_CAMERA_ICON, drawable);
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        options.putInt(EXTRA_ORIENTATION, orientation.value);
        return this;
    }

    /** The result comes back to the fragment with REQUEST_CODE_PHOTO. */
    public void pickPhoto(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        intent.putExtras(options);
        fragment.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
