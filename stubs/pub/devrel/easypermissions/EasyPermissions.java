// Stand-in for the easypermissions library (its published builds need AndroidX): runtime permissions
// checked with ContextCompat and requested through ActivityCompat, results split into callbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only for the permissions not yet held; when all are held the host is told at once.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        // The rationale argument is ignored here, so no explanation is ever shown, unlike the
        // library, which shows the rationale first when the system says one is needed.
        List<String> missing = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(host, perm) == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            if (host instanceof PermissionCallbacks) {
                ((PermissionCallbacks) host).onPermissionsGranted(requestCode, granted);
            }
            return;
        }
        ActivityCompat.requestPermissions(host, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Unlike the library, methods marked with its AfterPermissionGranted annotation are not
        // run here when every permission is granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
