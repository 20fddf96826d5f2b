/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: the image capture manager, a camera
 * intent writing to a new picture file, and that file's path.
 */
package droidninja.filepicker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import droidninja.filepicker.PickerManager;

public class ImageCaptureManager {
    private final File dir;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir = pictures != null ? pictures : context.getCacheDir();
    }

    /** Null when no camera app can take it. */
    public Intent dispatchTakePictureIntent(Context context) throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = File.createTempFile("JPEG_" + System.currentTimeMillis(), ".jpg", dir);
        currentPhotoPath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, PickerManager.getInstance().getProviderAuthorities(), file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
