/*
 * Stand-in for FilePicker 2.x (droidninja.filepicker), which is not served: PickerManager, keeping the
 * FileProvider authority the camera capture writes through.
 */
package droidninja.filepicker;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private String providerAuthorities;

    /** getInstance */
    public static d_2 a() {
        return INSTANCE;
    }

    /** setProviderAuthorities */
    public void a(String authorities) {
        providerAuthorities = authorities;
    }

    public String getProviderAuthorities() {
        return providerAuthorities;
    }
}
