/*
 * Caches the views of one order row so an adapter can fill them without repeated lookups. The
 * constructor resolves each view once from the inflated row, and the getters hand out those
 * references. The setters only swap the cached reference and leave the row's view tree untouched.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garverel.android.R;

public class OrderViewHolder extends RecyclerView.ViewHolder{
    private TextView txt_orderNumber;
    private ImageView img_isUrgent;
    private TextView txt_acceptanceDate;
    private TextView txt_status;
    private TextView txt_clientName;
    private TextView txt_telephone;
    private TextView txt_deviceType;
    private TextView txt_deviceNumber;
    private LinearLayout linearLayout_counteragent;
    private Button btn_call_phone;
    private LinearLayout linearLayout_deviceType;
    /**
     * Holds the view passed to the constructor, which is also the base class's itemView, until
     * setView() replaces it.
     */
    private View view;

    public OrderViewHolder(View view) {
        super(view);
        // Each lookup returns null if the row layout lacks that id. The cast throws
        // ClassCastException if the view found has another type.
        this.txt_orderNumber = (TextView) itemView.findViewById(R.id.txt_orderNumber);
        this.img_isUrgent = (ImageView) itemView.findViewById(R.id.img_isUrgent);
        this.txt_acceptanceDate = (TextView) itemView.findViewById(R.id.txt_acceptanceDate);
        this.txt_status = (TextView) itemView.findViewById(R.id.txt_status);
        this.txt_clientName = (TextView) itemView.findViewById(R.id.txt_clientName);
        this.txt_telephone = (TextView) itemView.findViewById(R.id.txt_telephone);
        this.txt_deviceType = (TextView) itemView.findViewById(R.id.txt_deviceType);
        this.txt_deviceNumber = (TextView) itemView.findViewById(R.id.txt_deviceNumber);
        this.linearLayout_counteragent = (LinearLayout) itemView.findViewById(R.id.linearLayout_counteragent);
        this.btn_call_phone = (Button) itemView.findViewById(R.id.btn_call_phone);
        // The field and its id are named differently, so the layout must use ll_device_type.
        this.linearLayout_deviceType = (LinearLayout) itemView.findViewById(R.id.ll_device_type);
        this.view = view;
    }

    /**
     * After setView() this can differ from itemView, which the base class keeps using.
     */
    public View getView() {
        return view;
    }

    /**
     * The cached child views are not looked up again, so they still come from the original row.
     */
    public void setView(View view) {
        this.view = view;
    }

    public TextView getTxt_orderNumber() {
        return txt_orderNumber;
    }

    /**
     * Changes only which TextView the getter returns. Nothing in the row itself is updated.
     */
    public void setTxt_orderNumber(TextView txt_orderNumber) {
        this.txt_orderNumber = txt_orderNumber;
    }

    public TextView getTxt_acceptanceDate() {
        return txt_acceptanceDate;
    }

    public void setTxt_acceptanceDate(TextView txt_acceptanceDate) {
        this.txt_acceptanceDate = txt_acceptanceDate;
    }

    public TextView getTxt_status() {
        return txt_status;
    }

    public void setTxt_status(TextView txt_status) {
        this.txt_status = txt_status;
    }

    public TextView getTxt_clientName() {
        return txt_clientName;
    }

    public void setTxt_clientName(TextView txt_clientName) {
        this.txt_clientName = txt_clientName;
    }

    public TextView getTxt_telephone() {
        return txt_telephone;
    }

    public void setTxt_telephone(TextView txt_telephone) {
        this.txt_telephone = txt_telephone;
    }

    public TextView getTxt_deviceType() {
        return txt_deviceType;
    }

    public void setTxt_deviceType(TextView txt_deviceType) {
        this.txt_deviceType = txt_deviceType;
    }

    public TextView getTxt_deviceNumber() {
        return txt_deviceNumber;
    }

    public void setTxt_deviceNumber(TextView txt_deviceNumber) {
        this.txt_deviceNumber = txt_deviceNumber;
    }

    /**
     * The counteragent block and the urgency icon have no setters, so these references stay the
     * ones found in the constructor.
     */
    public LinearLayout getLinearLayout_counteragent() {
        return linearLayout_counteragent;
    }

    public ImageView getImg_isUrgent() {
        return img_isUrgent;
    }

    /**
     * The holder attaches no click handling, so the caller must set any listener.
     */
    public Button getBtn_call_phone() {
        return btn_call_phone;
    }

    public void setBtn_call_phone(Button btn_call_phone) {
        this.btn_call_phone = btn_call_phone;
    }

    public LinearLayout getLinearLayout_deviceType() {
        return linearLayout_deviceType;
    }

    public void setLinearLayout_deviceType(LinearLayout linearLayout_deviceType) {
        this.linearLayout_deviceType = linearLayout_deviceType;
    }
}
