/*
 * Static helpers for a centred short toast, recursive file deletion, creating the app's directory
 * on external storage, and a Facebook link that opens in the Facebook app when it is installed.
 */
package ba.rdv.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class Utilities {

    public static void centeredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // returns null on an I/O error, and then only the delete below is tried.
        if (fileOrDirectory.isDirectory())
            if (fileOrDirectory.listFiles() != null)
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public static void createSnimalicaFileStructure() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File directory = new File(rootPath + "/" + Consts.SNIMALICA_DIR);
        // mkdirs also creates missing parent directories. Its result is ignored, so an existing
        // directory and a failure look the same to the caller.
        directory.mkdirs();
    }

    public static Uri getFacebookUri(Context context) {
        Uri fbNativeUri;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            fbNativeUri = Uri.parse("fb://facewebmodal/f?href=" + Consts.mFACEBOOK_URL);
        } catch (PackageManager.NameNotFoundException e) {
            fbNativeUri = Uri.parse(Consts.mFACEBOOK_URL);
        }

        return fbNativeUri;
    }
}
