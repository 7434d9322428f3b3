// Stand-in for the JPush Android SDK (push messages): no push service runs here, so the device has no registration id
// and an alias and tags are taken at once.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /** Empty until a device registers with the push service, which never happens here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Answers the callback with 0 (success) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }
}
