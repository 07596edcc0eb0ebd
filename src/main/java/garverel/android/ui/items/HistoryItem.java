/*
 * Renders one entry of an order's history in a Groupie list, either as a date header or as an
 * event row. The constructor picks the kind and getLayout picks the matching layout. bind then
 * fills the ButterKnife-bound view fields and dispatches on the entry's type string to a method
 * that sets the icon, time, title and text. Every time shown goes through getDateTime, which turns
 * the server's string into a Calendar shifted to the device's zone, and then through getTimeCode
 * or getReadDate. Tapping an event row opens a dialog with the author and the full date.
 */
package garverel.android.ui.items;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import garverel.android.R;
import garverel.android.retrofit.data.OrderInfoResponse;
import garverel.android.utils.DateConverter;

public class HistoryItem extends Item {

    private OrderInfoResponse.Data.OrderHistory history;
    /**
     * True only for date headers built with the one-argument constructor; it decides both the
     * layout and whether bind attaches a whole-row click.
     */
    private boolean isDate = false;
    /**
     * When true, the connector view below the row is hidden, ending the run of events.
     */
    private boolean isEndElement;
    /**
     * Set on every bind; onTypeClick builds its dialog from it, so it relies on a bind having
     * happened first.
     */
    private Context context;
    /**
     * Holds the most recently shown dialog so its close button can cancel it; each click replaces
     * it with a new dialog.
     */
    private AlertDialog messageDialog;

    /**
     * ButterKnife fills these from the row view currently bound, so they point at the last row
     * this item was bound to; a view missing from the chosen layout leaves its field null.
     */
    @BindView(R.id.date_history_item)
    TextView dateHistoryItem;
    @BindView(R.id.v_type) ImageButton ivType;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.time_code) TextView timeCode;
    @BindView(R.id.v_end_element_view) View vEndElementView;
    @BindView(R.id.tv_status) TextView tvStatus;

    /**
     * Values of the history type string that bind's switch and getLayout compare against; status
     * and create share both the status layout and its binder.
     */
    private static final String STATUS = "status";
    private static final String CREATE = "create";
    private static final String ADD_WORK = "addWork";
    private static final String ADD_PRODUCT = "addProduct";
    private static final String EMAIL = "email";
    private static final String CALL = "call";
    private static final String SMS = "sms";
    private static final String TELEGRAM = "telegram";
    private static final String PREPAYMENT = "prepayment";
    private static final String PAY = "pay";
    private static final String PAY_RETURN = "payReturn";
    private static final String MASTER = "master";
    private static final String MANAGER = "manager";
    private static final String DELETE_PRODUCT = "deleteProduct";
    private static final String DELETE_WORK = "deleteWork";
    private static final String COMMENT = "comment";
    private static final String TYPE = "type";
    private static final String GIVE = "give";
    private static final String BACK = "back";


    /**
     * Builds a date header row: both flags are set, and only the entry's date is read when bound.
     */
    public HistoryItem(OrderInfoResponse.Data.OrderHistory history) {
        this.history = history;
        this.isEndElement = true;
        this.isDate = true;
    }

    /**
     * Builds an event row; the flag tells whether the connector below it is hidden.
     */
    public HistoryItem(OrderInfoResponse.Data.OrderHistory history, boolean isEndElement) {
        this.history = history;
        this.isEndElement = isEndElement;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        // Row views are recycled, so the fields must be rebound on every call to point at the
        // views of the row being filled now.
        ButterKnife.bind(this,viewHolder.itemView);
        if (!isDate) {
            // Date headers get no whole-row click. Event rows open the details dialog from
            // anywhere on the row, on top of the icon and status clicks wired by the view binding.
            viewHolder.itemView.setOnClickListener(v -> onTypeClick());
        }
        this.context = viewHolder.itemView.getContext();

        if (isDate) {
            bindDateItem();
        } else {
            // The connector shows only for rows that are not last.
            vEndElementView.setVisibility(isEndElement ? View.GONE : View.VISIBLE);

            // Each case fills the views of the row's layout; a type not listed falls to default
            // and sets nothing beyond the connector.
            switch (history.getType()) {
                case STATUS:
                case CREATE:bindStatusItem();break;
                case ADD_WORK:bindAddWork();break;
                case ADD_PRODUCT:bindAddProduct();break;
                case COMMENT:bindComment();break;
                case DELETE_PRODUCT:bindDeleteProduct();break;
                case DELETE_WORK:bindDeleteWork();break;
                case MASTER:bindMaster();break;
                case MANAGER:bindManager();break;
                case PAY:bindPay();break;
                case PAY_RETURN:bindPayReturn();break;
                case PREPAYMENT:bindPrepayment();break;
                case TELEGRAM:bindTelegram();break;
                case SMS:bindSms();break;
                case CALL:bindCall();break;
                case EMAIL:bindEmail();break;
                case TYPE:bindType();break;
                case GIVE:bindGive();break;
                case BACK:bindBack();break;
                default:break;
            }
        }
    }

    private void bindBack() {
        ivType.setImageResource(R.drawable.ic_home_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Заказ возвращён");
        tvContent.setText(history.getText());
    }

    private void bindGive() {
        ivType.setImageResource(R.drawable.ic_home_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Заказ передан");
        tvContent.setText(history.getText());
    }

    /**
     * Status rows show the status name on a pill filled with the status colour. Color.parseColor
     * throws IllegalArgumentException when the colour string is in a format it does not accept.
     */
    private void bindStatusItem () {
        tvStatus.setText(history.getStatus().getName());
        setRoundColorBackground(Color.parseColor(history.getStatus().getColor()),tvStatus);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        if (isEndElement) {
            vEndElementView.setVisibility(View.GONE);
        } else {
            vEndElementView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header reads as weekday, short month and day of month, built by getReadDate.
     */
    private void bindDateItem () {
        dateHistoryItem.setText(getReadDate(getDateTime(history.getDate())));
    }

    private void bindType() {
        ivType.setImageResource(R.drawable.ic_info_outline_black_24dp);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Изменён тип заказа");
        tvContent.setText(history.getText());
    }

    /**
     * With a delivery date, the content starts with a line giving day, short month, year and
     * zero-padded time, so hour 9 and minute 5 show as 09:05. Without one, it starts with a line
     * break before the message label.
     */
    private void bindEmail() {
        ivType.setImageResource(R.drawable.ic_at);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Отправлено на почту");
        String date = "";
        if (history.getDateDelivery() != null) {
            date += "Доставлено: ";
            Calendar calendar = getDateTime(history.getDateDelivery());
            date += calendar.get(Calendar.DAY_OF_MONTH);
            date += " " + DateConverter.getMonthShort(calendar.get(Calendar.MONTH) + 1);
            date += " " + calendar.get(Calendar.YEAR);
            date += " " + (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY));
            date += ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE));
        }
        tvContent.setText(date + "\nТекст сообщения: \n" + history.getText());
    }

    private void bindCall() {
        ivType.setImageResource(R.drawable.ic_call_black_24dp);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Звонок клиенту");
        tvContent.setText(history.getText());
    }

    private void bindSms() {
        ivType.setImageResource(R.drawable.ic_sms_black_24dp);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Отправлено SMS сообщение");
        tvContent.setText(history.getText());
    }

    private void bindTelegram() {
        ivType.setImageResource(R.drawable.ic_telegram);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Отправлено в Telegram");
        tvContent.setText(history.getText());
    }

    /**
     * The payment binders show the amount, then the person who took or returned it, name before
     * surname; they need a customer on the entry.
     */
    private void bindPrepayment() {
        ivType.setImageResource(R.drawable.ic_ruble);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Предоплата по заказу");
        tvContent.setText("Сумма: " + history.getMoney() + "\n"
                + "Принял: " + history.getCustomer().getName()
                + " " + history.getCustomer().getSurname());
    }

    private void bindPayReturn() {
        ivType.setImageResource(R.drawable.ic_ruble);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Возврат денежных средств");
        tvContent.setText("Сумма: " + history.getMoney() + "\n"
                + "Вернул: " + history.getCustomer().getName()
                + " " + history.getCustomer().getSurname());
    }

    private void bindPay() {
        ivType.setImageResource(R.drawable.ic_ruble);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Оплата по заказу");
        tvContent.setText("Сумма: " + history.getMoney() + "\n"
                + "Принял: " + history.getCustomer().getName()
                + " " + history.getCustomer().getSurname());
    }

    private void bindMaster() {
        ivType.setImageResource(R.drawable.ic_person_super_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Назначен мастер");
        tvContent.setText(history.getText());
    }

    private void bindManager() {
        ivType.setImageResource(R.drawable.ic_person_super_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Назначен менеджер");
        tvContent.setText(history.getText());
    }

    private void bindDeleteWork() {
        ivType.setImageResource(R.drawable.ic_work_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Удалена работа");
        tvContent.setText(history.getText());
    }

    private void bindDeleteProduct() {
        ivType.setImageResource(R.drawable.ic_detal_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Удалена запчасть");
        tvContent.setText(history.getText());
    }

    /**
     * The title is the author written surname first, unlike the name-first order used in the
     * payment rows and the dialog.
     */
    private void bindComment() {
        ivType.setImageResource(R.drawable.ic_comment_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText(history.getCustomer().getSurname() + " " + history.getCustomer().getName());
        tvContent.setText(history.getText());
    }

    private void bindAddWork() {
        ivType.setImageResource(R.drawable.ic_work_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Добавлена работа");
        tvContent.setText(history.getText());
    }

    private void bindAddProduct() {
        ivType.setImageResource(R.drawable.ic_detal_black);
        timeCode.setText(getTimeCode(getDateTime(history.getDate())));
        tvTitle.setText("Добавлена запчасть");
        tvContent.setText(history.getText());
    }

    @OnClick({R.id.tv_status,R.id.v_type})
    @Optional
    void onTypeClick() {
        String message = "";
        if (history.getCustomer() != null) {
            message += history.getCustomer().getName() + " " + history.getCustomer().getSurname() + "\n";
        }
        if (history.getDate() != null) {
            Calendar calendar = getDateTime(history.getDate());
            message += calendar.get(Calendar.DAY_OF_MONTH);
            message += " " + DateConverter.getMonthShort(calendar.get(Calendar.MONTH) + 1);
            message += " " + calendar.get(Calendar.YEAR);
            message += " " + (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY));
            message += ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE));
        }
        // Uses the context stored by the last bind; the close button cancels through the field,
        // which by then holds this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Закрыть", (dialog, which) ->
                messageDialog.cancel());
        messageDialog = builder.create();
        messageDialog.show();
    }

    /**
     * Must agree with bind's dispatch: headers, status or create rows, and every other type each
     * get their own layout, and Groupie inflates the row from this id before bind fills it.
     */
    @Override
    public int getLayout() {
        if (isDate) {
            return R.layout.item_rv_date_history;
        } else if (history.getType().equals(STATUS) || history.getType().equals(CREATE)) {
            return R.layout.item_rv_history_status;
        } else {
            return R.layout.item_rv_history;
        }
    }

    /**
     * The month is passed to DateConverter as 1 to 12 because Calendar months start at 0.
     */
    private String getReadDate (Calendar date) {
        return DateConverter.getDayOfWeekFull(date.get(Calendar.DAY_OF_WEEK)) +
                ", " + DateConverter.getMonthShort(date.get(Calendar.MONTH) + 1) +
                " " + (date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Pads each part to two digits, so hour 9 and minute 7 give 09:07, while 14:30 stays as it is.
     */
    private String getTimeCode (Calendar date) {
        String hour = date.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + date.get(Calendar.HOUR_OF_DAY) : String.valueOf(date.get(Calendar.HOUR_OF_DAY));
        String minute = date.get(Calendar.MINUTE) < 10 ? "0" + date.get(Calendar.MINUTE) : String.valueOf(date.get(Calendar.MINUTE));
        return hour + ":" + minute;
    }

    /**
     * Fills the view with a rounded rectangle of the given colour; the eight radii are the x and y
     * values for the four corners, all 30 px. On API 28 and later, the spot shadow takes the same
     * colour and the ambient shadow takes the transparent colour resource.
     */
    private static void setRoundColorBackground(int colorBackground, View view) {
        float[] outR = new float[]{30.f, 30.f, 30.f, 30.f, 30.f, 30.f, 30.f, 30.f};
        RectF inset = new RectF(8, 8, 8, 8);
        float[] inR = new float[]{6.f, 6.f, 6.f, 6.f, 6.f, 6.f, 6.f, 6.f};

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outR, null, null));
        shape.getPaint().setColor(colorBackground);
        view.setBackground(shape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(colorBackground);
            view.setOutlineAmbientShadowColor(view.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * разбирает дату вида yyyy-MM-ddTHH:mm и сдвигает её на смещение часового пояса устройства
     **/
    private Calendar getDateTime(String date) {
        // Month part 03 becomes index 2 because Calendar months are 0-based. The calendar starts
        // at the current time and set changes only year through minute, so seconds and
        // milliseconds keep the clock's values; only hours and minutes are shown. A string with no
        // T or too few parts throws.
        Calendar calendar = new GregorianCalendar();
        calendar.set(
                Integer.parseInt(date.split("T")[0].split("-")[0]),
                Integer.parseInt(date.split("T")[0].split("-")[1]) - 1,
                Integer.parseInt(date.split("T")[0].split("-")[2]),
                Integer.parseInt(date.split("T")[1].split(":")[0]),
                Integer.parseInt(date.split("T")[1].split(":")[1])
        );
        // Adds the zone's raw offset in milliseconds, so with a +3 h zone 09:07 becomes 12:07.
        // getRawOffset excludes daylight saving, so the shift is the same all year.
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
        return calendar;
    }

    /**
     * Only sets the flag; the connector is hidden at the next bind, so the caller has to cause a
     * rebind for the change to show.
     */
    public void setLast() {
        isEndElement = true;
    }

    /**
     * Entries are the same when their history ids are equal, so an updated entry keeps its row; a
     * date header compares by the id of the entry it was built from.
     */
    @Override
    public boolean isSameAs(Item other) {
        if (other instanceof HistoryItem) {
            return ((HistoryItem) other).history.getId().equals(this.history.getId());
        } else {
            return false;
        }
    }
}
