/*
 * A manual launcher rather than an assertion test. It starts a stub site server on the directory
 * named by the "stub.sites" property and opens the main tab screen. It waits until the loading
 * view is gone and the quake page in view has rows. It then prints the footer labels, the current
 * page title and its rows, and draws the window into target/start-app.png. Native graphics mode is
 * what lets drawing onto the Bitmap produce actual pixels.
 */
package talviria.app.kisyosetsuden;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubsite.SiteServer;
import talviria.app.kisyosetsuden.activity.MainTabActivity;

/**
 * アプリの起動（テストスイートには含めず、名前を指定して実行する）
 * mvn test -Dtest=StartApp
 * スタブサイト（stubs/sites）を相手にメイン画面を起動し、地震タブの取得が終わったら
 * 画面の内容を表示して target/start-app.png に画面を保存する
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Falls back to stubs/sites, relative to the working directory, when the property is not
        // given.
        SiteServer.start(new File(System.getProperty("stub.sites", "stubs/sites")));
        final MainTabActivity activity = AppTestSupport.startMainTab().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_maintab1_vp);

        // 地震タブのダウンロード（表示中のページ）が戻るまで待つ
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on both conditions: the loading view being gone and the page in view
                // having at least one row.
                return activity.findViewById(R.id.activity_maintab_loading_normal).getVisibility() == View.GONE
                        && currentList(pager).getAdapter().getCount() > 0;
            }
        });

        StringBuilder footer = new StringBuilder("フッター:");
        int[] labels = {R.id.maintab_footer_label_1, R.id.maintab_footer_label_2, R.id.maintab_footer_label_3,
                R.id.maintab_footer_label_4, R.id.maintab_footer_label_5};
        for (int id : labels) {
            footer.append(" [").append(((TextView) activity.findViewById(id)).getText()).append("]");
        }
        System.out.println(footer);
        System.out.println("表示中: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        for (String row : AppTestSupport.rowTexts(currentList(pager))) {
            System.out.println("  " + row);
        }

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-app.png");
        FileOutputStream out = new FileOutputStream(png);
        // The quality value of 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("画面: " + png.getPath());
    }

    /**
     * Picks the child whose left edge equals currentItem times the pager width; e.g. item 1 on a
     * 1080-pixel-wide pager matches the child at left 1080. If none matches, it falls back to the
     * first child.
     */
    private static ListView currentList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ListView) page.findViewById(R.id.page_quake_lv);
            }
        }
        return (ListView) pager.getChildAt(0).findViewById(R.id.page_quake_lv);
    }
}
