/*
 * Model contract: bound to a presenter, later destroyed to release resources.
 */
package garverel.android.mvp;

public interface MvpModel <P extends MvpPresenter>
{

    void attachPresenter(P presenter);

    void destroy();
}
