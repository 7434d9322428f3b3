// Stand-in for the JPush Android SDK: told the result of setting an alias and tags (0 means success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
