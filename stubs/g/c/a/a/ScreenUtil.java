package g.c.a.a;

// Stand-in for the obfuscated display helper of g.c.a.a: the screen height, handed on to blankj
// ScreenUtils.

import com.blankj.utilcode.util.ScreenUtils;

public class ScreenUtil {

    /**
     * The screen height in px.
     */
    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
