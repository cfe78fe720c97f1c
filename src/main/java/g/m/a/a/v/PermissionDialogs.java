/*
 * Builds CommonDialog windows for the main screen. show keeps the microphone dialog in a static
 * field so that dismiss, called later from the callback, can close it. showTuningDialog keeps no
 * reference to its dialog and fills in its views when the dialog is shown.
 */
package g.m.a.a.v;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarix.q8x.zqv.R;

import g.m.a.a.s.TuningItem;

import n.a.a.CommonDialog;
import n.a.a.DialogCallbacks.DialogClickCallback;

/**
 * The main screen's small dialogs: the microphone explanation and the current instrument.
 */
public class PermissionDialogs {
    /**
     * A second call to show replaces this reference, so dismiss reaches only the newest permission
     * dialog.
     */
    private static CommonDialog permissionDialog;

    /**
     * Explains why the microphone is needed. Agree and refuse go to the callback, which closes the
     * dialog through dismiss.
     */
    public static void show(Activity activity, PermissionCallback callback) {
        permissionDialog = CommonDialog.with(activity);
        permissionDialog.contentView(R.layout.dialog_permission);
        // Neither an outside tap nor Back closes this dialog, so the user has to pick one of its
        // two buttons.
        permissionDialog.cancelableOnTouchOutside(false);
        permissionDialog.cancelableOnClickKeyBack(false);
        permissionDialog.onClick(R.id.tv_agree, (commonDialog, view) -> callback.onAgree());
        permissionDialog.onClick(R.id.tv_refuse, (commonDialog, view) -> callback.onRefuse());
        permissionDialog.show();
    }

    public static void dismiss() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            // Clearing the field makes a second call to dismiss do nothing.
            permissionDialog = null;
        }
    }

    /**
     * Shows the instrument's icon and title; the confirm button goes to the callback.
     */
    public static void showTuningDialog(Activity activity, TuningItem item, DialogClickCallback callback) {
        CommonDialog dialog = CommonDialog.with(activity);
        dialog.contentView(R.layout.dialog_tuning_tip);
        // item.headIcon and item.title are read at the moment the dialog shows, not when this
        // method runs.
        dialog.onShowListener(commonDialog -> {
            ((ImageView) commonDialog.getView(R.id.iv_icon)).setImageResource(item.headIcon);
            ((TextView) commonDialog.getView(R.id.tv_tuning_title)).setText(item.title);
        });
        // Only the confirm button is wired; the callback receives the CommonDialog and the clicked
        // view.
        dialog.onClick(R.id.tv_confirm, callback);
        dialog.show();
    }
}
