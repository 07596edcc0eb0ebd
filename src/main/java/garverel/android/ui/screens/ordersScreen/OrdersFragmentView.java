/*
 * Shows the orders list screen. The fragment inflates its layout and puts a Groupie adapter on the
 * RecyclerView. It builds a shop list from the stored user's shop access entries and gets an
 * OrdersViewModel created with that list. User actions go out to the view model: reaching the end
 * of the list asks for the next page, while pulling to refresh and typing in the search box call
 * onRefresh and onSearch. Results come back through two LiveData streams observed in
 * onViewCreated. The scroll listener and the state observer share the loading flag, so only one
 * next-page request goes out until a new state arrives.
 */
package garverel.android.ui.screens.ordersScreen;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

import garverel.android.R;
import garverel.android.data.ShopAccess;
import garverel.android.ui.screens.MainActivity;
import garverel.android.utils.SharedPrefManager;

public class OrdersFragmentView extends Fragment {


    @BindView(R.id.cb_urgent_filter)
    CheckBox cbUrgentFilter;
    @BindView(R.id.cb_is_own_filter)
    CheckBox cbIsOwnFilter;
    @BindView(R.id.cb_deadline_filter)
    CheckBox cbDeadlineFilter;
    @BindView(R.id.btn_home_select)
    ImageButton btnHomeSelect;
    @BindView(R.id.tv_home_counter)
    TextView tvHomeCounter;
    @BindView(R.id.frameLayout2)
    FrameLayout frameLayout2;
    @BindView(R.id.btn_filter)
    Button btnFilter;
    @BindView(R.id.mSearchView)
    EditText mSearchView;
    @BindView(R.id.btn_add_order)
    Button btnAddOrder;
    @BindView(R.id.recyclerView_orders)
    RecyclerView recyclerViewOrders;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Bottom navigation bar that belongs to the activity; it is looked up in the activity's view
     * tree, not in this fragment's layout.
     */
    LinearLayout navigationView;
    /**
     * Written by the scroll listener on each downward scroll and read only inside that listener.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    private SharedPrefManager sharedPrefManager;
    private OrdersViewModel viewModel;
    private GroupAdapter ordersAdapter;
    /**
     * True while a next-page request may be sent; the scroll listener clears it when it asks for a
     * page, and the state observer sets it again on every emitted state.
     */
    private boolean loading = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orders_view, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewOrders.setLayoutManager(linearLayoutManager);
        ordersAdapter = new GroupAdapter<>();
        recyclerViewOrders.setAdapter(ordersAdapter);
        // The host activity must be MainActivity; any other host throws ClassCastException on this
        // cast.
        sharedPrefManager = ((MainActivity) getActivity()).getSharedPrefManager();
        navigationView = getActivity().findViewById(R.id.bottom_nav);

        // startHide and startShow stop a slide animation from being restarted on every scroll
        // event while it is already running in that direction.
        recyclerViewOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean startHide = false;
            boolean startShow = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end counts as reached when the first visible position plus the
                        // visible count covers all items; with 10 items, 4 visible and the first
                        // at 6, 6 + 4 = 10 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            // Cleared before the request so that further scroll events do not ask
                            // for the same page again before the view model answers.
                            loading = false;
                            Log.d("MY_LOG", "onScrolled: ");
                            viewModel.onNextPage();

                        }
                    }
                }
                // Any scroll that is not downward, including a dy of 0, slides the bar back to
                // translation 0.
                if (dy <= 0 && !startShow) {
                    navigationView.clearAnimation();
                    navigationView.animate().translationY(0).setDuration(200L).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            startShow = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startShow = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                    // Set here as well as in onAnimationStart so that a scroll event arriving
                    // before the animation really starts does not start it a second time.
                    startShow = true;
                } else if (dy > 0 && !startHide) {
                    navigationView.clearAnimation();
                    // Moving the bar down by its own height takes it fully below its resting
                    // place.
                    navigationView.animate().translationY(navigationView.getHeight()).setDuration(200L).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            startHide = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startHide = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                }
            }
        });

        // viewModel is assigned further down; the lambda reads it only when a refresh happens.
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.onRefresh());

        List<OrdersScreenModel.Shop> accessList = new ArrayList<>();
        // getUser must return a user here. Double quotes are stripped from the id and the color,
        // and apostrophes from the name; Color.parseColor throws IllegalArgumentException if the
        // remaining color text is not a valid color.
        for (ShopAccess shopAccess : sharedPrefManager.getUser().getShopsAccessArraylist()) {
            OrdersScreenModel.Shop shop = new OrdersScreenModel.Shop();
            shop.setId(shopAccess.getId().replaceAll("\"", ""));
            shop.setColor(Color.parseColor(shopAccess.getColor().replaceAll("\"", "")));
            shop.setName(shopAccess.getName().replaceAll("'", ""));
            accessList.add(shop);
        }
        // ViewModelProviders reuses a view model that still exists for this fragment, so the
        // factory and its shop list are used only when none exists yet.
        viewModel = ViewModelProviders.of(this, new OrdersViewModelFactory(accessList)).get(OrdersViewModel.class);

        return view;
    }

    @OnTextChanged(value = R.id.mSearchView, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(Editable s) {
        viewModel.onSearch(s.toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once per view, not on each resume, so a resume adds no observer that would
        // get the latest page again and append it twice.
        viewModel.getScreenStateData().observe(getViewLifecycleOwner(), ordersScreenModel -> {
            // Any new state, not only a next page, allows paging requests again.
            loading = true;
            // A checkbox is changed only when it disagrees with the model, so setChecked is never
            // called with the value the box already has.
            if (ordersScreenModel.isUrgent() && !cbUrgentFilter.isChecked()) {
                cbUrgentFilter.setChecked(true);
            } else if (!ordersScreenModel.isUrgent() && cbUrgentFilter.isChecked()) {
                cbUrgentFilter.setChecked(false);

            }
            if (ordersScreenModel.isOwn() && !cbIsOwnFilter.isChecked()) {
                cbIsOwnFilter.setChecked(true);
            } else if (!ordersScreenModel.isOwn() && cbIsOwnFilter.isChecked()) {
                cbIsOwnFilter.setChecked(false);

            }
            if (ordersScreenModel.isDeadline() && !cbDeadlineFilter.isChecked()) {
                cbDeadlineFilter.setChecked(true);
            } else if (!ordersScreenModel.isDeadline() && cbDeadlineFilter.isChecked()) {
                cbDeadlineFilter.setChecked(false);

            }


            List<OrderPreviewItem> itemList = new ArrayList<>();
            for (OrdersScreenModel.OrderPreview orderPreview : ordersScreenModel.getOrderPreviewList()) {
                itemList.add(new OrderPreviewItem(orderPreview));
            }

            // Page 1 replaces the whole list through updateAsync, which diffs against the current
            // rows using isSameAs; any later page is appended as it is, so a state with page 3
            // adds its previews below the existing rows.
            if (ordersScreenModel.getPage() == 1) {
                ordersAdapter.updateAsync(itemList);
            } else {
                ordersAdapter.addAll(itemList);
            }
        });
        viewModel.getEventLiveData().observe(getViewLifecycleOwner(), event -> {
            // Any event value other than these two is ignored.
            switch (event) {
                case SHOW_REFRESH:
                    swipeRefreshLayout.setRefreshing(true);
                    break;
                case HIDE_REFRESH:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        });
    }
}
