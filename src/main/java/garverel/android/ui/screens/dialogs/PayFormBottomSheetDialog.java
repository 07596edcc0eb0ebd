/*
 * Runs a bottom-sheet form for paying, refunding or prepaying an order at one of a shop's cash
 * registers. Each factory method stores a mode and its values as arguments; onResume reads them
 * and init sets titles, button labels and the total from the mode. The user picks a register from
 * a list fetched for the shop, which reveals the cash and bank inputs that register allows and
 * sets cashId and cash. onConfirmClick then builds a PaymentBody and either sends it to the server
 * (PAYMENT, RETURN) or passes the amounts to OnPayInputListener (PREPAYMENT, PAY_GIVE_OUT).
 */
package garverel.android.ui.screens.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.CashRegisterResponse;
import garverel.android.retrofit.data.PaymentBody;
import garverel.android.utils.HintItem;

// Аргументы:
// mode - режим (PAYMENT, RETURN, PREPAYMENT, PAY_GIVE_OUT)
// orderId, priceInvoiceEarly - во всех режимах, кроме PREPAYMENT
// total - при режиме 4
// counteragentName - если не указан, то поле с именем не отображается
// shopId - не нулл
public class PayFormBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Argument keys and mode codes; MODE holds one of the four int codes and drives both init and
     * onConfirmClick.
     */
    public static final String COUNTERAGENT_NAME = "counteragentName";
    public static final String SHOP_ID = "shopId";
    public static final int PAYMENT = 1;
    public static final int RETURN = 2;
    public static final int PREPAYMENT = 3;
    public static final int PAY_GIVE_OUT = 4;
    public static final String MODE = "mode";
    public static final String PRICE_INVOICE_EARLY = "priceInvoiceEarly";
    public static final String ORDER_ID = "orderId";
    public static final String TOTAL = "total";


    @BindView(R.id.ll_pay_early)
    LinearLayout llPayEarly;

    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    @BindView(R.id.tv_counteragent)
    TextView tvCounteragent;

    @BindView(R.id.ll_client_name)
    LinearLayout llClientName;

    @BindView(R.id.tv_pay_early)
    TextView tvPayEarly;

    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    @BindView(R.id.tv_total_title)
    TextView tvTotalTitle;

    @BindView(R.id.ll_money)
    LinearLayout llMoney;

    @BindView(R.id.ll_bank)
    LinearLayout llBank;


    @BindView(R.id.btn_close_edit_product)
    Button btnCloseEditProduct;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.tv_cash)
    TextView tvCash;

    @BindView(R.id.ev_money)
    EditText evMoney;

    @BindView(R.id.ev_bank)
    EditText evBank;

    @BindView(R.id.btn_open_cash_dialog)
    ImageButton btnOpenCashDialog;

    @BindView(R.id.tv_payment_title)
    TextView tvPaymentTitle;

    @BindView(R.id.btn_continue_without_pay)
    Button btnContinueWithoutPay;



    /**
     * Filled from the arguments in onResume; PREPAYMENT stores no price or order id, so getDouble
     * yields 0.0 and orderId stays null, and that mode sends neither.
     */
    private Double priceInvoiceEarly;
    private int mode;
    private String orderId;
    private String counteragentName;
    /**
     * cashId and cash are set together when a register is picked; cashId gates onConfirmClick and
     * the init call in onResume, and cash supplies the balances checked for RETURN.
     */
    private String cashId;
    private String shopId;
    private CashRegisterResponse.Datum cash;


    /**
     * Both may be null and every call site checks; listener is called only after a server request
     * succeeds, onPayInputListener for the modes that hand amounts back instead of sending them.
     */
    private OnPayInputListener onPayInputListener;
    private OnSuccessListener listener;


    /**
     * Kept so the request subscriptions can be disposed; payDispose is disposed from its own
     * callbacks, cashSearchDispose in onDestroy.
     */
    private Disposable payDispose;
    private Disposable cashSearchDispose;

    public void setListener(OnSuccessListener listener) {
        this.listener = listener;
    }

    public void setOnPayInputListener(OnPayInputListener onPayInputListener) {
        this.onPayInputListener = onPayInputListener;
    }

    /**
     * PAYMENT arguments: order, amount already paid, optional client name and the shop whose
     * registers are listed.
     */
    public static PayFormBottomSheetDialog getPayInstance(String orderId,Double priceInvoiceEarly,String counteragentName,String shopId){
        Bundle bundle = new Bundle();
        bundle.putInt(MODE,PAYMENT);
        bundle.putDouble(PRICE_INVOICE_EARLY,priceInvoiceEarly);
        bundle.putString(ORDER_ID,orderId);
        bundle.putString(COUNTERAGENT_NAME,counteragentName);
        bundle.putString(SHOP_ID,shopId);


        PayFormBottomSheetDialog dialog = new PayFormBottomSheetDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * PREPAYMENT carries only the shop; with no client name the name row is hidden in onResume.
     */
    public static PayFormBottomSheetDialog getPrepaymentInstance(String shopId){
        Bundle bundle = new Bundle();
        bundle.putInt(MODE,PREPAYMENT);
        bundle.putString(SHOP_ID,shopId);


        PayFormBottomSheetDialog dialog = new PayFormBottomSheetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * PAY_GIVE_OUT adds the order total, which init compares with the early amount to choose
     * between collecting and refunding; no client name is passed.
     */
    public static PayFormBottomSheetDialog getPayGiveOutInstance(String orderId, String shopId,Double total, Double priceInvoiceEarly){
        Bundle bundle = new Bundle();
        bundle.putInt(MODE,PAY_GIVE_OUT);
        bundle.putDouble(PRICE_INVOICE_EARLY,priceInvoiceEarly);
        bundle.putString(ORDER_ID,orderId);
        bundle.putDouble(TOTAL,total);
        bundle.putString(SHOP_ID,shopId);


        PayFormBottomSheetDialog dialog = new PayFormBottomSheetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Same arguments as getPayInstance, under the RETURN mode.
     */
    public static PayFormBottomSheetDialog getReturnInstance(String orderId,Double priceInvoiceEarly,String counteragentName,String shopId){
        Bundle bundle = new Bundle();
        bundle.putInt(MODE,RETURN);
        bundle.putDouble(PRICE_INVOICE_EARLY,priceInvoiceEarly);
        bundle.putString(ORDER_ID,orderId);
        bundle.putString(COUNTERAGENT_NAME,counteragentName);
        bundle.putString(SHOP_ID,shopId);

        PayFormBottomSheetDialog dialog = new PayFormBottomSheetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }



    /**
     * A BottomSheetDialog with a transparent window background, so only the layout's own
     * background is drawn; requireNonNull fails at once if the dialog has no window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new BottomSheetDialog(getContext());
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dialog_payment_form, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Arguments are read in onResume. init() runs only while no register is chosen, since it hides
     * the bank and cash rows that the chosen register showed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mode = getArguments().getInt(MODE);
        priceInvoiceEarly = getArguments().getDouble(PRICE_INVOICE_EARLY);
        orderId = getArguments().getString(ORDER_ID);

        // Only a present name is stored; without one the row is hidden and counteragentName stays
        // null.
        if(getArguments().getString(COUNTERAGENT_NAME) != null) {
            counteragentName = getArguments().getString(COUNTERAGENT_NAME);
        } else {
            llClientName.setVisibility(View.GONE);
        }
        shopId = getArguments().getString(SHOP_ID);

        if (cashId == null) {
            init();
        }
    }

    private void init() {
        // Labels set here are compared again in onConfirmClick for PAY_GIVE_OUT, so text changes
        // must be made in both places.
        switch (mode){
            case PAYMENT:
                tvPaymentTitle.setText("Оплата по заказу");
                btnConfirm.setText("Оплатить");
                break;
            case RETURN:
                btnConfirm.setText("Вернуть");
                tvPaymentTitle.setText("Возврат по заказу");

                break;
            // PREPAYMENT keeps the layout's title and offers the continue-without-pay button.
            case PREPAYMENT:
                btnConfirm.setText("Оплатить");
                btnContinueWithoutPay.setVisibility(View.VISIBLE);
                break;
            case PAY_GIVE_OUT:
                double total = getArguments().getDouble(TOTAL);
                double early = getArguments().getDouble(PRICE_INVOICE_EARLY);

                // More paid early than the order costs means a refund, e.g. total 800 and early
                // 1000 shows 200.0 to return; equal amounts fall to the else branch and show 0.0
                // to pay.
                if (total < early) {
                    llTotal.setVisibility(View.VISIBLE);
                    tvTotalTitle.setText("К возврату:");
                    tvTotalPrice.setText(String.valueOf(early - total));
                    tvPaymentTitle.setText("Выдать с возвратом");
                    btnConfirm.setText("Вернуть");

                    btnContinueWithoutPay.setText("Выдать без возврата");
                    btnContinueWithoutPay.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the difference is due, e.g. total 1000 and early 600 shows 400.0,
                    // and the early-paid row is hidden.
                    llTotal.setVisibility(View.VISIBLE);
                    tvPaymentTitle.setText("Оплата по заказу");
                    tvTotalPrice.setText(String.valueOf(total - early));
                    llPayEarly.setVisibility(View.GONE);
                    btnConfirm.setText("Оплатить");

                    btnContinueWithoutPay.setText("Выдать без оплаты");
                    btnContinueWithoutPay.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Both input rows stay hidden until a register is picked, since only the register says
        // which of them it accepts.
        llBank.setVisibility(View.GONE);
        llMoney.setVisibility(View.GONE);

        tvCounteragent.setText(counteragentName);
        // Rounds up to two decimals, e.g. 12.341 shows as 12.35.
        tvPayEarly.setText(BigDecimal.valueOf(priceInvoiceEarly).setScale(2, BigDecimal.ROUND_CEILING).toString());

        // The label and the icon both open the register picker; the close button cancels without
        // sending anything.
        tvCash.setOnClickListener(v -> showCashDialog());
        btnOpenCashDialog.setOnClickListener(v -> showCashDialog());
        btnCloseEditProduct.setOnClickListener(v -> getDialog().cancel());

    }

    /**
     * Only forwards to the listener; the sheet stays open and no request is made.
     */
    @OnClick(R.id.btn_continue_without_pay)
    void onConfirmWithoutPayClick(){
        if(onPayInputListener != null){
            onPayInputListener.onContinueWithoutPay();
        }
    }



    /**
     * Fetches the shop's registers on the io scheduler and handles the reply on the main thread,
     * turning each into a HintItem of id and name for the picker; a failure is only logged, so no
     * picker appears.
     */
    private void showCashDialog() {
        cashSearchDispose = App.getRestController().getApi().getCashRegisters(shopId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(cashRegisterResponse -> {
            ArrayList<HintItem> hintItems = new ArrayList<>();
            for (CashRegisterResponse.Datum datum : cashRegisterResponse.getData()) {
                hintItems.add(new HintItem(datum.getId(), datum.getName()));
            }
            SelectInputValueDialogFragment dialogFragment = SelectInputValueDialogFragment.getInstance(hintItems, "Выберите кассу", "Введите значение", false);


            // The picker returns a HintItem, so the matching register is found again by id to read
            // its flags and balances; e.g. a register with bank enabled and cash disabled shows
            // only the bank row.
            dialogFragment.setOnItemSelectListener(textItem -> {
                for(CashRegisterResponse.Datum datum :cashRegisterResponse.getData()){
                    if(datum.getId().equals(textItem.getItemId())){
                        llBank.setVisibility(datum.getIsEnableBank() ? View.VISIBLE : View.GONE);
                        llMoney.setVisibility(datum.getIsEnableCash() ? View.VISIBLE : View.GONE);
                        cash = datum;
                        break;
                    }
                }

                // Setting cashId also stops onResume from re-running init, which would hide the
                // rows just revealed.
                cashId = textItem.getItemId();
                tvCash.setText(textItem.getText());
                dialogFragment.getDialog().cancel();
            });

            dialogFragment.show(getChildFragmentManager(), "showCashDialog");
        }, throwable -> Log.d("PAYMENT", "showCashDialog: throwable " + throwable));


    }

    @OnClick(R.id.btn_confirm)
    void onConfirmClick() {
        // Nothing is sent and no listener is called until a register is chosen.
        if (cashId == null) {
            Toast.makeText(getContext(), "Необходимо выбрать кассу", Toast.LENGTH_SHORT).show();
            return;
        }

        PaymentBody paymentBody = new PaymentBody();

        //если поле пустое (или одна точка) или скрыто, то проинициализировать 0
        if(evMoney.getText().toString().equals("") || evMoney.getText().toString().equals(".") || llMoney.getVisibility() != View.VISIBLE){
            // Writing 0 into the field itself lets every later parse read a number, and a value
            // typed into a row the register hides is discarded.
            evMoney.setText("0");
        }
        if(evBank.getText().toString().equals("") || evBank.getText().toString().equals(".") || llBank.getVisibility() != View.VISIBLE){
            evBank.setText("0");
        }

        // Whole amounts go out as ints and fractional ones as doubles, e.g. 1500.0 is sent as 1500
        // while 99.5 stays 99.5.
        Double dBank = Double.parseDouble(evBank.getText().toString());
        if(dBank%1 == 0){
            paymentBody.setBank(dBank.intValue());
        }else {
            paymentBody.setBank(Double.parseDouble(evBank.getText().toString()));
        }

        Double dMoney = Double.parseDouble(evMoney.getText().toString());
        if(dMoney%1 == 0){
            paymentBody.setMoney(dMoney.intValue());
        }else {
            paymentBody.setMoney(Double.parseDouble(evMoney.getText().toString()));
        }


        // Raw offset in milliseconds converted to minutes, without daylight saving, e.g. UTC+3
        // gives 10800000 / 60000 = 180.
        paymentBody.setUtc(TimeZone.getDefault().getRawOffset() / (60 * 1000));
        paymentBody.setCashRegisterId(cashId);

        String message = "";

        // The same amounts parsed as doubles again, for the listener calls below.
        Double b = Double.parseDouble(evBank.getText().toString());
        Double m = Double.parseDouble(evMoney.getText().toString());
        switch (mode){
            case PAYMENT:
                pay(paymentBody);
                break;
            case RETURN:
                //Если касса может уходить в минус, лимиты не проверяются
                if(cash.getIsEnableNegative()){
                    payReturn(paymentBody);
                    break;
                }

                // Each amount is compared with the register's balance of that kind; e.g. 500 in
                // cash against a cash balance of 300 adds a message, and any message blocks the
                // request.
                if (paymentBody.getBank() != null) {
                    if (dBank > cash.getBankMoney()) {
                        message += "Превышен лимит кассы (банк) ";
                    }
                }
                if (paymentBody.getMoney() != null) {
                    if (dMoney > cash.getCashMoney()) {
                        message += "Превышен лимит кассы (наличные)";
                    }
                }
                if (message.length() != 0) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    payReturn(paymentBody);
                }

                break;
            case PREPAYMENT:
                // PREPAYMENT sends nothing itself; the listener gets money first, then bank, then
                // the register id.
                if(onPayInputListener != null){
                    onPayInputListener.onPayConfirm(m,b,cashId);
                }
                break;
            case PAY_GIVE_OUT:
                if (onPayInputListener != null) {
                    // The sign follows the label init chose: after a refund setup the amounts are
                    // negated, e.g. 200 cash goes out as -200.
                    if(btnConfirm.getText().equals("Оплатить")){
                        onPayInputListener.onPayConfirm(m,b,cashId);
                    }else if(btnConfirm.getText().equals("Вернуть")){
                        onPayInputListener.onPayConfirm(-m,-b,cashId);
                    }
                }
                break;
        }
    }

    /**
     * Posts the payment for orderId; success notifies the listener, failure shows a toast, and
     * either way the subscription disposes itself. The sheet is not closed here.
     */
    private void pay(PaymentBody paymentBody) {
        payDispose = App.getRestController().getApi().payForOrder(orderId, paymentBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            Log.d("PAYMENT", "pay: res " + res);
            if (listener != null) {
                listener.onSuccess();
            }
            payDispose.dispose();
        }, throwable -> {
            Log.d("PAYMENT", "pay: throwable " + throwable);
            payDispose.dispose();
            Toast.makeText(getContext(), "Ошибка ввода", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Same flow as pay, against the return endpoint.
     */
    private void payReturn(PaymentBody paymentBody) {
        payDispose = App.getRestController().getApi().returnPayForOrder(orderId, paymentBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            Log.d("PAYMENT", "return: res " + res);
            if (listener != null) {
                listener.onSuccess();
            }
            payDispose.dispose();
        }, throwable -> {
            Log.d("PAYMENT", "return: throwable " + throwable);
            payDispose.dispose();
            Toast.makeText(getContext(), "Ошибка ввода", Toast.LENGTH_SHORT).show();
        });
    }


    @Override
    public void onDestroy() {
        // A register list still on its way is dropped, so its picker isn't opened on a closed
        // sheet.
        if (cashSearchDispose != null) {
            cashSearchDispose.dispose();
        }
        super.onDestroy();
    }

    /**
     * Called after pay or payReturn succeeds.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

    /**
     * onPayConfirm receives money before bank; refunds in PAY_GIVE_OUT arrive as negative values.
     */
    public interface OnPayInputListener{
        void onContinueWithoutPay();
        void onPayConfirm(Double money,Double bank,String cashRegisterId);
    }
}
