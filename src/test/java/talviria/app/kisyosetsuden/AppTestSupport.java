package talviria.app.kisyosetsuden;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubsite.SiteServer;
import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * テスト用の共通処理：スタブサイトの起動、メイン画面の起動、メインルーパーの待ち合わせ
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * PreferenceUtils は SharedPreferences を static に持ち続けるため、テスト毎に今のアプリのものへ取り直させる
     */
    public static void resetPreferences() throws Exception {
        Field pref = PreferenceUtils.class.getDeclaredField("myPref");
        pref.setAccessible(true);
        pref.set(null, null);
    }

    /**
     * テスト用ページ（src/test/resources/sites）を作業フォルダへ写し、スタブサイトをそこへ向ける（設定も初期化する）
     */
    public static File serveTestSites(File folder) throws Exception {
        resetPreferences();
        final Path from = new File("src/test/resources/sites").toPath();
        final Path to = folder.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Object o : files.toArray()) {
                Path p = (Path) o;
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dest);
                } else {
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        SiteServer.start(folder);
        return folder;
    }

    /**
     * スタブサイトのフォルダへページを書く（host/path 形式）
     */
    public static void writePage(File folder, String hostPath, String text, String charset) throws IOException {
        File file = new File(folder, hostPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
    }

    /**
     * 端末が起動するようにメイン画面を起動する。
     * 通信の応答は画面のレイアウトが済むまで止めておく（実機では通信より先に描画される）
     */
    public static ActivityController<MainTabActivity> startMainTab() {
        SiteServer.hold();
        ActivityController<MainTabActivity> controller;
        try {
            controller = Robolectric.buildActivity(MainTabActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            SiteServer.release();
        }
        return controller;
    }

    /**
     * 条件が満たされるまでメインルーパーを回す（最大15秒）
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("待ち合わせがタイムアウトしました");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * メインルーパーを少し回す（画面遷移やダイアログの表示待ち）
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * 画面に表示されている一覧の各行の文字列（行内のTextViewをつなげたもの）
     */
    public static List<String> rowTexts(ListView listView) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            StringBuilder sb = new StringBuilder();
            collectText(row, sb);
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    private static void collectText(View view, StringBuilder sb) {
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((android.widget.TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), sb);
            }
        }
    }
}
