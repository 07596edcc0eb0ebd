/*
 * Presenter contract: a view is attached, and later detached again.
 */
package garverel.android.mvp;

public interface MvpPresenter <V extends MvpView>{

    void attachView(V view);

    void detachView();
}
