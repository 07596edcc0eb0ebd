/*
 * Renders one status as a rounded, colored label and reports taps to an optional listener. The
 * element supplies both the text and a color string, and bind parses that color to paint a rounded
 * background on the label. A tap passes the whole item back, so the listener can read the element
 * through getElement.
 */
package garverel.android.ui.items;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;
import garverel.android.retrofit.data.StatusResponse;

public class StatusItem extends Item {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Source of both the label text and the color string; bind reads it on every bind.
     */
    private StatusResponse.Data.Element element;
    private OnStatusClickListener listener;

    public StatusItem(StatusResponse.Data.Element element, OnStatusClickListener listener) {
        this.element = element;
        this.listener = listener;
    }

    public StatusResponse.Data.Element getElement() {
        return element;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        ButterKnife.bind(this, viewHolder.itemView);

        tvTitle.setText(element.getName());
        // Color.parseColor needs a form such as #RRGGBB or #AARRGGBB, for example "#FF0000", and
        // throws IllegalArgumentException on a string it cannot parse.
        setRoundColorBackground(Color.parseColor(element.getColor()), tvTitle);
        // The listener is checked when the tap happens rather than at bind time, so a null
        // listener just makes taps do nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_status;
    }


    public interface OnStatusClickListener {
        void onItemClick(StatusItem item);
    }


    /**
     * Builds a fresh ShapeDrawable on each call: eight radii of 30 px, one x and one y value for
     * each of the four corners, filled with the given color.
     */
    private static void setRoundColorBackground(int colorBackground, View view) {
        float r = 30.0F;
        float[] outR = new float[]{r, r, r, r, r, r, r, r};

        RectF inset = new RectF(8,8,8,8);

        float[] inR = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outR, null, null));

        shape.getPaint().setColor(colorBackground);
        view.setBackground(shape);

        // Outline shadow colors exist only from API 28 (P). Below that the label keeps its default
        // shadow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(colorBackground);
            view.setOutlineAmbientShadowColor(view.getResources().getColor(R.color.transparent));
        }
    }
}
