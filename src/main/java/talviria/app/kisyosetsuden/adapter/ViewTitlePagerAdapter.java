/*
 * Pager adapter whose subclasses must also build a View for each page title.
 */
package talviria.app.kisyosetsuden.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/*
 *タイトルスライダー付きタブ用タイトルView生成アダプター
 */
public abstract class ViewTitlePagerAdapter extends PagerAdapter {
	public abstract View getPageTitleView(int position);
}
