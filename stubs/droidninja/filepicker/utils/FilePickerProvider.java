/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: the library's own FileProvider
 * ("<package>.droidninja.filepicker.provider"), through which the camera writes the photo it takes.
 */
package droidninja.filepicker.utils;

import android.support.v4.content.FileProvider;

public class FilePickerProvider extends FileProvider {
}
