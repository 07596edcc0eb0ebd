/*
 * Holds the presenter a model is bound to and the Rx subscriptions it starts. attachPresenter
 * stores the presenter before running the subclass init, and destroy disposes every added
 * Disposable, then drops the presenter reference.
 */
package garverel.android.mvp;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel<P extends MvpPresenter> implements MvpModel<P> {

    private P mPresenter;

    private List<Disposable> disposables=new ArrayList<>();

    public void addDispose(Disposable disposable){
        disposables.add(disposable);
    }
    public P getPresenter(){
        return mPresenter;
    }

    @Override
    public void attachPresenter(P presenter) {
        mPresenter = presenter;
        init();
    }

    protected abstract void init();

    @Override
    public void destroy() {
        for(Disposable d:disposables){
            d.dispose();
        }
        mPresenter = null;
    }
}
