/*
 * Turns raw touch events on one view into dragging and tap gestures. Move events relocate either
 * the touched view or a separate moved view. Runnables posted on a Handler decide between long
 * tap, single tap and double tap, and report the result to the TouchCallBack. The moveCount and
 * tapCount counters are shared between onTouch and those delayed runnables, while oldx and oldy
 * carry the previous raw position from one event to the next.
 */
package talviria.app.kisyosetsuden.Listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import talviria.app.kisyosetsuden.callback.TouchCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * ドラッグビューを管理するリスナークラス
 *
 */
public class DragViewListener implements View.OnTouchListener {

    private View dragView;
    private View moveView = null;
    /**
     * These hold the raw screen position of the previous event. They are updated after every
     * event, so each move applies only the change since the last one.
     */
    private int oldx = 0;
    private int oldy = 0;
    /**
     * Counts move events since the last down. An up with at most MOVE_JUDGE_COUNT moves still
     * counts as a tap, and the long-tap check allows one move more.
     */
    private int moveCount = 0;
    private static final int MOVE_JUDGE_COUNT = 3;
    private TouchCallBack callBack = null;
    /**
     * Counts ups that were judged as taps but are not resolved yet. Reaching 2 before the 200 ms
     * timer runs makes a double tap.
     */
    private int tapCount = 0;
    private Handler mHandler = new Handler();
    private Runnable mLongTapRunnable = null;

    public DragViewListener(View dragView, View moveView, TouchCallBack callBack) {
        this.dragView = dragView;
        this.moveView = moveView;
        this.callBack = callBack;
    }

    public DragViewListener(View dragView, TouchCallBack callBack) {
        this.dragView = dragView;
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // After 1200 ms this fires onLongTap, but only if at most 4 moves happened since
                // this down. An up before then cancels it.
                mHandler.postDelayed(mLongTapRunnable = new Runnable(){

                    @Override
                    public void run() {

                        if(moveCount <= MOVE_JUDGE_COUNT + 1){
                            LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
                                    + getClass().getSimpleName()
                                    + ":" + "Doubleタッチと判定_@:" );

                            moveCount = 0;
                            tapCount = 0;

                            callBack.onLongTap();
                        }

                    }}, 1200);

                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
                        + getClass().getSimpleName()
                        + ":" + "ACTION_DOWN_@:" + moveCount );

                moveCount = 0;
                break;

            case MotionEvent.ACTION_MOVE:

                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
                        + getClass().getSimpleName()
                        + ":" + "ACTION_MOVE@:" + moveCount );

                moveCount++;

                int left;
                int top;

                if(moveView == null){
                    left = dragView.getLeft() + (x - oldx);
                    top = dragView.getTop() + (y - oldy);
                    dragView.layout(left, top , left+dragView.getWidth(), top+dragView.getHeight());

                    break;
                }

                // The moveView moves faster than the finger: a move of 10 px right and 5 px down
                // shifts it 60 px right and 20 px down. Without a moveView, the touched view
                // follows the finger one to one.
                left = moveView.getLeft() + (x - oldx) * 6;
                top = moveView.getTop() + (y - oldy) * 4;
                moveView.layout(left, top , left+moveView.getWidth(), top+moveView.getHeight());

                break;

            case MotionEvent.ACTION_UP:
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
                        + getClass().getSimpleName()
                        + ":" + "ACTION_UP@moveCount:" + moveCount + " tapCount:" + tapCount);
                // 指を離したら長押しの判定を取り消す
                mHandler.removeCallbacks(mLongTapRunnable);
                if(moveCount <= MOVE_JUDGE_COUNT){

                    tapCount++;
                    if(callBack != null){

                        // Single taps wait 200 ms so that a second tap can claim them. They report
                        // the bottom-centre of moveView, and only when moveView is set.
                        new Handler().postDelayed(new Runnable(){

                            @Override
                            public void run() {

                                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
                                        + getClass().getSimpleName()
                                        + ":" + "タッチと判定_@:" + tapCount );

                                if(moveView != null && tapCount != 0){
                                    callBack.onSingleTap(moveView.getLeft() + moveView.getWidth() / 2, moveView.getTop() + moveView.getHeight());
                                }

                                tapCount = 0;

                            }}, 200);

                        // Resetting tapCount here also makes every pending single-tap runnable see
                        // 0 and skip onSingleTap, so the first tap of a double tap never fires as
                        // a single tap too.
                        if(tapCount >= 2){
                            LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★"
                                    + getClass().getSimpleName()
                                    + ":" + "Doubleタッチと判定_@:" );
                            callBack.onDoubleTap(x, y);
                            tapCount = 0;
                        }
                    }
                }

                moveCount = 0;
                break;
        }
        this.oldx = x;
        this.oldy = y;
        // Consuming every event, including the down, is what lets the later move and up events of
        // the same gesture reach this listener.
        return true;
    }
}
