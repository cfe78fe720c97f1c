package n.a.a;

// Stand-in for the dialog library's callback interfaces (used with CommonDialog).

import android.view.View;

public class DialogCallbacks {

    public interface DialogClickCallback {
        void onClick(CommonDialog commonDialog, View view);
    }

    public interface DialogShowCallback {
        void onShow(CommonDialog commonDialog);
    }

    public interface DialogDismissCallback {
        void onDismissed(CommonDialog commonDialog);

        void onDismissing(CommonDialog commonDialog);
    }
}
