package g.c.a.a;

// Stand-in for the obfuscated display helper of g.c.a.a: dp to px, handed on to blankj SizeUtils.

import com.blankj.utilcode.util.SizeUtils;

public class DensityUtil {

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }
}
