/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: ImageCaptureManager, a camera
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

import droidninja.filepicker.d_2;

public class e_2 {
    private final File dir;
    private String currentPhotoPath;

    public e_2(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir = pictures != null ? pictures : context.getCacheDir();
    }

    /** dispatchTakePictureIntent: null when no camera app can take it. */
    public Intent a(Context context) throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = File.createTempFile("JPEG_" + System.currentTimeMillis(), ".jpg", dir);
        currentPhotoPath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, d_2.a().getProviderAuthorities(), file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** getCurrentPhotoPath */
    public String a() {
        return currentPhotoPath;
    }
}
