/*
 * View contract: reports whether it is finishing, and can close itself.
 */
package garverel.android.mvp;

public interface MvpView {
boolean isFinish();
void closeScreen();

}
