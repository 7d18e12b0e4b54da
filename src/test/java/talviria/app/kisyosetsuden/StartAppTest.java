/*
 * Starts the main tab screen from the manifest's application against stub sites, then clicks each
 * footer frame. After each click it checks that the four fragment slots still hold the same four
 * classes and that only the chosen tab is not hidden.
 */
package talviria.app.kisyosetsuden;

import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment1;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment2;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment3;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment4;
import talviria.app.kisyosetsuden.context.AntenaContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 起動：マニフェストのアプリケーションから起動し、フッターのタブで画面が切り替わる
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsOnQuakeTabAndFooterSwitchesTabs() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        // Confirms the manifest application class is the one in use, so the tab fragments run with
        // the app's own context.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AntenaContext);

        MainTabActivity activity = AppTestSupport.startMainTab().get();
        int[] fragmentIds = {R.id.maintab_fragment_1, R.id.maintab_fragment_2, R.id.maintab_fragment_3, R.id.maintab_fragment_4};
        Class<?>[] classes = {MainTabFragment1.class, MainTabFragment2.class, MainTabFragment3.class, MainTabFragment4.class};
        int[] frames = {R.id.maintab_footer_frame_1, R.id.maintab_footer_frame_2, R.id.maintab_footer_frame_3, R.id.maintab_footer_frame_4};

        assertShown(activity, fragmentIds, classes, 0);
        // Visits tabs 2, 3 and 4, then returns to tab 1, so switching back to the starting tab is
        // also checked.
        for (int tab : new int[] {1, 2, 3, 0}) {
            activity.findViewById(frames[tab]).performClick();
            AppTestSupport.idle();
            assertShown(activity, fragmentIds, classes, tab);
        }
    }

    /**
     * For each slot, checks the fragment's class and that it is hidden exactly when its index
     * differs from shownTab; the message "タブN" names the failing tab, counting from 1.
     */
    private static void assertShown(MainTabActivity activity, int[] ids, Class<?>[] classes, int shownTab) {
        for (int i = 0; i < ids.length; i++) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ids[i]);
            assertEquals(classes[i], fragment.getClass());
            assertEquals("タブ" + (i + 1), i != shownTab, fragment.isHidden());
        }
    }
}
