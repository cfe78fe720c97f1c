package n.a.a;

// Stand-in for the dialog library's CommonDialog: a full-screen android.app.Dialog that shows the
// content layout centred on a background colour and wires clicks on the content's views.

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import n.a.a.DialogCallbacks.DialogClickCallback;
import n.a.a.DialogCallbacks.DialogDismissCallback;
import n.a.a.DialogCallbacks.DialogShowCallback;

/**
 * Built with with(activity) and contentView, then shown. A touch on the background outside the
 * content closes it when cancelableOnTouchOutside is set, the back key when
 * cancelableOnClickKeyBack is set (both are by default).
 */
public class CommonDialog {

    private final Dialog dialog;
    private final FrameLayout background;
    private View contentView;
    private boolean cancelableOnTouchOutside = true;
    private DialogDismissCallback dismissCallback;

    private CommonDialog(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void dismiss() {
                if (dismissCallback != null && isShowing()) {
                    dismissCallback.onDismissing(CommonDialog.this);
                }
                super.dismiss();
            }
        };
        background = new FrameLayout(activity);
        background.setBackgroundColor(Color.TRANSPARENT);
        background.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        dialog.setContentView(background, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static CommonDialog with(Activity activity) {
        return new CommonDialog(activity);
    }

    public CommonDialog contentView(int layoutId) {
        contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, background, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        // The content takes its own touches, so only the background outside it closes the dialog.
        contentView.setClickable(true);
        background.removeAllViews();
        background.addView(contentView, params);
        return this;
    }

    public CommonDialog cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public CommonDialog cancelableOnClickKeyBack(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog backgroundColorInt(int color) {
        background.setBackgroundColor(color);
        return this;
    }

    /**
     * Clicks on these views close the dialog.
     */
    public CommonDialog dismissOnClick(int id, int... ids) {
        getView(id).setOnClickListener(v -> dismiss());
        for (int other : ids) {
            getView(other).setOnClickListener(v -> dismiss());
        }
        return this;
    }

    public CommonDialog onClick(int id, DialogClickCallback callback) {
        getView(id).setOnClickListener(v -> callback.onClick(this, v));
        return this;
    }

    /**
     * The callback runs, then the dialog closes.
     */
    public CommonDialog onClickThenDismiss(int id, DialogClickCallback callback) {
        getView(id).setOnClickListener(v -> {
            callback.onClick(this, v);
            dismiss();
        });
        return this;
    }

    public CommonDialog onClickViews(DialogClickCallback callback, int id, int... ids) {
        onClick(id, callback);
        for (int other : ids) {
            onClick(other, callback);
        }
        return this;
    }

    public CommonDialog onShowListener(DialogShowCallback callback) {
        dialog.setOnShowListener(d -> callback.onShow(this));
        return this;
    }

    public CommonDialog onDismissListener(DialogDismissCallback callback) {
        dismissCallback = callback;
        dialog.setOnDismissListener(d -> callback.onDismissed(this));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * A view of the content layout by id.
     */
    public View getView(int id) {
        return contentView.findViewById(id);
    }
}
