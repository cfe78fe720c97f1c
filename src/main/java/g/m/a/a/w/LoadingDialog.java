/*
 * Extends Dialog with a content view made in code: a single TextView holding the message given to
 * the constructor, which cannot be changed afterwards.
 */
package g.m.a.a.w;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A plain dialog that shows one line of text while an ad loads. It can't be cancelled by the
 * user; the caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText(message);
        setContentView(textView);
        setCancelable(false);
    }
}
