/*
 * Binds a view to a lazily created model. attachView stores the view, creates the model only if
 * none exists, attaches itself, then runs init. detachView destroys and drops the model only when
 * the view reports it is finishing.
 */
package garverel.android.mvp;

public abstract class BasePresenter<V extends MvpView, M extends MvpModel> implements MvpPresenter<V> {

    private V mView;
    private M mModel;

    public V getView() {
        return mView;
    }

    public M getModel() {
        return mModel;
    }

    @Override
    public void attachView(V view) {
        mView = view;
        if (mModel == null) {
            mModel = getNewModelInstance();
        }
        mModel.attachPresenter(this);
        init();
    }

    public abstract M getNewModelInstance();

    public abstract void init();

    @Override
    public void detachView() {
        if (mView!=null && mView.isFinish()){
            mModel.destroy();
            mModel = null;
        }
        mView = null;
    }

}
