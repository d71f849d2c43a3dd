/*
 * Presenter contract for loading products; detach is inherited through LoadingView.
 */
package com.dordatra.android.product;

import com.dordatra.android.presenter.LoadingView;

public interface ProductPresenter extends LoadingView {
    void loadProducts();
}
