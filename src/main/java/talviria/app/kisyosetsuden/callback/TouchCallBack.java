/*
 * Reports long, double and single taps, the last two with x, y coordinates.
 */
package talviria.app.kisyosetsuden.callback;

public interface TouchCallBack  {
	void onLongTap();
	void onDoubleTap(int x, int y);
	void onSingleTap(int x, int y);  
	
}
