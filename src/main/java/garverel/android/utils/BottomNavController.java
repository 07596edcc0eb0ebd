/*
 * Styles a row of bottom navigation items and animates the switch when another item is tapped.
 * Each BottomItem groups an item's outer layout, button background, icon and title. Items are
 * added through addItem or the constructor, and selectPosition is set before init(). init() then
 * applies the starting look and installs click listeners. A tap on an item other than the selected
 * one runs startAnimExpand over 250 ms, stores the new index and reports it through CallBack.
 */
package garverel.android.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garverel.android.R;

public class BottomNavController {
    private Context context;
    private List<BottomItem> bottomItemList = new ArrayList<>();
    /**
     * -1 means nothing is selected. Taps are ignored while it stays -1, so a valid index must be
     * set for navigation to work.
     */
    private int selectPosition = -1;
    private BottomNavController.CallBack callBack;

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the index and does not restyle the items; init() and the click listeners read
     * it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public BottomNavController(Context context) {
        this.context = context;
    }

    /**
     * The given list is used directly, so addItem changes the caller's list too.
     */
    public BottomNavController(List<BottomItem> bottomItemList, CallBack callBack, Context context) {
        this.bottomItemList = bottomItemList;
        this.callBack = callBack;
        this.context = context;
    }

    public void addItem(BottomItem item){
        bottomItemList.add(item);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void init(){
        // indexOf uses equals, which BottomItem does not override, so it matches by identity. An
        // item added twice always resolves to its first index. Calling init() again replaces each
        // item's click listener.
        for (BottomItem item : bottomItemList){
            if (selectPosition != bottomItemList.indexOf(item)){
                bottomItemList.get(bottomItemList.indexOf(item)).getTitle().setVisibility(View.GONE);
                bottomItemList.get(bottomItemList.indexOf(item)).getBtn().getBackground().setTint(Color.TRANSPARENT);
                bottomItemList.get(bottomItemList.indexOf(item)).getIcon().getBackground().setTint(context.getResources().getColor(R.color.grayPrimary));
            }else {
                // The selected item's title and button background are left as the layout defines
                // them; only its icon is tinted white.
                bottomItemList.get(bottomItemList.indexOf(item)).getIcon().getBackground().setTint(context.getResources().getColor(R.color.white));
            }
            // The index is looked up at tap time, not captured when the listener is installed.
            item.getParent().setOnClickListener(view -> {
                // Tapping the already selected item does nothing and sends no callback.
                if (selectPosition>-1 && selectPosition != bottomItemList.indexOf(item)){
                    startAnimExpand(selectPosition, bottomItemList.indexOf(item));
                    setSelectPosition(bottomItemList.indexOf(item));
                    if (callBack != null) callBack.onItemSelect(bottomItemList.indexOf(item));
                }
            });
        }
    }

    /**
     * ObjectAnimator drives the "tint" property by calling setTint on each Drawable. ArgbEvaluator
     * interpolates each colour channel; without it, ofInt would step through the packed int and
     * pass through unrelated colours.
     */
    private void startAnimExpand(int lastPosition, int position) {
        // Titles swap at once; only the colours and weight animate.
        bottomItemList.get(lastPosition).getTitle().setVisibility(View.GONE);
        bottomItemList.get(position).getTitle().setVisibility(View.VISIBLE);
        Drawable selectBackgroundLast = bottomItemList.get(lastPosition).getBtn().getBackground();
        Drawable selectIconBackgroundLast = bottomItemList.get(lastPosition).getIcon().getBackground();
        Drawable selectBackground = bottomItemList.get(position).getBtn().getBackground();
        Drawable selectIconBackground = bottomItemList.get(position).getIcon().getBackground();
        ObjectAnimator selectColorAnimatorLast = ObjectAnimator.ofInt(selectBackgroundLast, "tint", context.getResources().getColor(R.color.blue), context.getResources().getColor(R.color.transparent)).setDuration(250);
        selectColorAnimatorLast.setEvaluator(new ArgbEvaluator());
        selectColorAnimatorLast.start();
        ObjectAnimator selectIconColorAnimatorLast = ObjectAnimator.ofInt(selectIconBackgroundLast, "tint", Color.WHITE, context.getResources().getColor(R.color.grayPrimary)).setDuration(250);
        selectIconColorAnimatorLast.setEvaluator(new ArgbEvaluator());
        selectIconColorAnimatorLast.start();
        ObjectAnimator selectColorAnimatorCurrent = ObjectAnimator.ofInt(selectBackground, "tint", context.getResources().getColor(R.color.transparent), context.getResources().getColor(R.color.blue)).setDuration(250);
        selectColorAnimatorCurrent.setEvaluator(new ArgbEvaluator());
        selectColorAnimatorCurrent.start();
        ObjectAnimator selectIconColorAnimatorCurrent = ObjectAnimator.ofInt(selectIconBackground, "tint", context.getResources().getColor(R.color.grayPrimary), Color.WHITE).setDuration(250);
        selectIconColorAnimatorCurrent.setEvaluator(new ArgbEvaluator());
        selectIconColorAnimatorCurrent.start();
        // Only with more than three items does the previously selected item's layout weight
        // animate back to 1.0. The newly selected item's weight is not changed here.
        if (bottomItemList.size()>3) {
            // Throws IllegalArgumentException if the item's outer layout is not a child of a
            // LinearLayout.
            ViewWeightAnimationWrapper animationWrapperCurrent = new ViewWeightAnimationWrapper(bottomItemList.get(lastPosition).getParent());
            ObjectAnimator animatorCurrent = ObjectAnimator.ofFloat(animationWrapperCurrent,
                    "weight",
                    animationWrapperCurrent.getWeight(),
                    1.0f).setDuration(250);
            animatorCurrent.start();
        }
    }

    /**
     * The private getters are still reachable from the outer class, which is the only place they
     * are used.
     */
    public static class BottomItem {
        private LinearLayout parent;
        private LinearLayout btn;
        private View icon;
        private TextView title;

        public BottomItem(LinearLayout parent, View icon, TextView title, LinearLayout btn) {
            this.parent = parent;
            this.icon = icon;
            this.title = title;
            this.btn = btn;
        }

        private LinearLayout getParent() {
            return parent;
        }

        private View getIcon() {
            return icon;
        }

        private TextView getTitle() {
            return title;
        }

        public LinearLayout getBtn() {
            return btn;
        }
    }

    /**
     * Inner class, so it needs a BottomNavController instance to be created.
     */
    public class ViewWeightAnimationWrapper {
        private View view;

        public ViewWeightAnimationWrapper(View view) {
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                this.view = view;
            } else {
                throw new IllegalArgumentException("The view should have LinearLayout as parent");
            }
        }

        @SuppressWarnings("unused") // Used by ObjectAnimator
        public void setWeight(float weight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            view.getParent().requestLayout();
        }

        @SuppressWarnings("unused") // Used by ObjectAnimator
        public float getWeight() {
            return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
        }
    }

    public interface CallBack {
        void onItemSelect(int position);
    }

}
