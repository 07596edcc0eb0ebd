/*
 * Lets the ViewModel provider build OrdersViewModel with a shop list, because NewInstanceFactory
 * alone only calls no-argument constructors. Any other class gives null.
 */
package garverel.android.ui.screens.ordersScreen;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class OrdersViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final List<OrdersScreenModel.Shop> shopAccessList;

    public OrdersViewModelFactory(List<OrdersScreenModel.Shop> shopAccessList) {
        this.shopAccessList = shopAccessList;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Exact class comparison, so a subclass of OrdersViewModel is not matched.
        if (modelClass == OrdersViewModel.class) {
            return (T) new OrdersViewModel(shopAccessList);
        }
        return null;
    }
}
