/*
 * Connects a HistoryFragment to its view. The constructor looks up the comment area, the history
 * list, the comment input and two buttons into the fragment's fields, and wires four buttons to
 * fragment methods. Both back buttons lead to onBack, but only the second one is also stored on
 * the fragment. The button views are kept here so that unbind can detach their listeners. unbind
 * clears every field and may run only once.
 */
package garverel.android.ui.screens.orderInfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the history screen's views and its buttons: both back buttons call onBack, the close
 * button onClose and the send button sendComment.
 */
public class HistoryFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check there makes a second call fail rather than clear listeners
     * twice.
     */
    private HistoryFragment target;

    private View btnGoOrderInfoView;

    private View btnGoOrderInfoTwoView;

    private View btnCloseOrderInfoScreenView;

    private View btnSendCommentView;

    public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
        this.target = target;

        View view;
        target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
        target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
        // If the layout lacks this id, findRequiredView throws an exception whose message names
        // the field and method. castView then checks that the view is a Button before it is
        // stored.
        view = Utils.findRequiredView(source, R.id.btn_go_order_info_two, "field 'btnGoOrderInfoTwo' and method 'onBack'");
        target.btnGoOrderInfoTwo = Utils.castView(view, R.id.btn_go_order_info_two, "field 'btnGoOrderInfoTwo'", Button.class);
        btnGoOrderInfoTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_close_order_info_screen, "field 'btnCloseOrderInfoScreen' and method 'onClose'");
        target.btnCloseOrderInfoScreen = Utils.castView(view, R.id.btn_close_order_info_screen, "field 'btnCloseOrderInfoScreen'", Button.class);
        btnCloseOrderInfoScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose();
            }
        });
        // This back button has no field on the fragment, so the binding's own field is the only
        // reference that unbind can use to clear its listener.
        view = Utils.findRequiredView(source, R.id.btn_go_order_info, "method 'onBack'");
        btnGoOrderInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_send_comment, "method 'sendComment'");
        btnSendCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
    }

    @Override
    public void unbind() {
        HistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so the guard above rejects any later call.
        // After this the fragment must not use the views whose fields are nulled below.
        this.target = null;

        target.llComment = null;
        target.rvHistory = null;
        target.btnGoOrderInfoTwo = null;
        target.etComment = null;
        target.btnCloseOrderInfoScreen = null;

        // The anonymous listeners capture the fragment, so removing them drops the references from
        // these views back to it.
        btnGoOrderInfoTwoView.setOnClickListener(null);
        btnGoOrderInfoTwoView = null;
        btnCloseOrderInfoScreenView.setOnClickListener(null);
        btnCloseOrderInfoScreenView = null;
        btnGoOrderInfoView.setOnClickListener(null);
        btnGoOrderInfoView = null;
        btnSendCommentView.setOnClickListener(null);
        btnSendCommentView = null;
    }
}
