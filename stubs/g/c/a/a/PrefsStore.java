package g.c.a.a;

// Stand-in for the obfuscated preferences helper of g.c.a.a: named SharedPreferences files,
// handed on to blankj SPUtils.

import com.blankj.utilcode.util.SPUtils;

/**
 * One preferences file: getDefault() is SPUtils' default file, open(name) the named one.
 */
public class PrefsStore {

    private final SPUtils spUtils;

    private PrefsStore(SPUtils spUtils) {
        this.spUtils = spUtils;
    }

    public static PrefsStore getDefault() {
        return new PrefsStore(SPUtils.getInstance());
    }

    public static PrefsStore open(String name) {
        return new PrefsStore(SPUtils.getInstance(name));
    }

    public boolean getBoolean(String key) {
        return spUtils.getBoolean(key);
    }

    public String getString(String key, String defValue) {
        return spUtils.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return spUtils.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        spUtils.put(key, value);
    }

    public void putString(String key, String value) {
        spUtils.put(key, value);
    }

    public void putInt(String key, int value) {
        spUtils.put(key, value);
    }
}
