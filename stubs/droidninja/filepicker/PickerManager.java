/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: the picker's manager, keeping the
 * FileProvider authority the camera capture writes through.
 */
package droidninja.filepicker;

public class PickerManager {
    private static final PickerManager INSTANCE = new PickerManager();
    private String providerAuthorities;

    public static PickerManager getInstance() {
        return INSTANCE;
    }

    public void setProviderAuthorities(String authorities) {
        providerAuthorities = authorities;
    }

    public String getProviderAuthorities() {
        return providerAuthorities;
    }
}
