// スタブ：アプリが読む外部サイト（tenki.jp、typhoon.yahoo.co.jp、www.jma.go.jp、www.tetsudo.com、
// 各電力会社のサイト、www.google.co.jp の検索）の代わり。ビルドするマシンからは届かないため置く。
// テストと起動用であり、アプリの一部ではない。
package stubsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * フォルダのページを 127.0.0.1:80（HTTP）と 127.0.0.1:443（HTTPS）で返す。
 * サイト名は JVM の hosts 設定（-Djdk.net.hosts.file=stubs/hosts）で 127.0.0.1 に向ける。
 *
 * <p>対応：{@code GET http(s)://HOST/PATH?QUERY} は {@code <フォルダ>/HOST/PATH} のファイルを返す。
 * PATH が "/" で終わるときは {@code index.html} を付け、クエリがあるときは {@code ?QUERY} をそのまま付ける。
 * HOST は Host ヘッダー（ポートを除き小文字）、PATH はデコードし、QUERY はエンコードされたまま。例：
 * <pre>
 * http://tenki.jp/earthquake/entries?p=2        -> tenki.jp/earthquake/entries?p=2
 * http://typhoon.yahoo.co.jp/weather/jp/earthquake/list/?sort=1&amp;key=1&amp;b=101
 *                        -> typhoon.yahoo.co.jp/weather/jp/earthquake/list/index.html?sort=1&amp;key=1&amp;b=101
 * http://www.tetsudo.com/traffic/               -> www.tetsudo.com/traffic/index.html
 * </pre>
 * ファイルがあれば 200 でそのまま返し、無ければ 404。ただし www.google.co.jp の {@code /search} は
 * （ファイルが無いとき）フォルダのページから作った検索結果を返す（{@link #search}）。
 */
public final class SiteServer {

    private static final String NO_HIT = "に一致する情報は見つかりませんでした。";
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static volatile File root;
    private static volatile CountDownLatch gate;

    private SiteServer() {
    }

    /**
     * 初回はポートを開き、毎回（初回も）返すフォルダを切り替える。
     * HTTPS はシステムプロパティ "stub.keystore" に PKCS12 のキーストア（パスワード "changeit"）があるときだけ開く。
     */
    public static synchronized void start(File folder) {
        root = folder.getAbsoluteFile();
        if (http != null) {
            return;
        }
        try {
            pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-site");
                    t.setDaemon(true);
                    return t;
                }
            });
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    answer(ex);
                }
            };
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", handler);
            http.setExecutor(pool);
            http.start();
            String keystore = System.getProperty("stub.keystore");
            if (keystore == null) {
                System.err.println("SiteServer: no -Dstub.keystore, HTTPS (port 443) not started");
                return;
            }
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("SiteServer could not start: " + e, e);
        }
    }

    /** 両方のポートを閉じる（次の start() で開き直す） */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
    }

    /** release() まで応答を止める（遅い回線と同じく、画面のレイアウトが先に済む） */
    public static void hold() {
        gate = new CountDownLatch(1);
    }

    public static void release() {
        CountDownLatch g = gate;
        gate = null;
        if (g != null) {
            g.countDown();
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        try {
            CountDownLatch g = gate;
            if (g != null) {
                g.await(30, TimeUnit.SECONDS);
            }
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = (host == null ? "localhost" : host.replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            String query = uri.getRawQuery();
            String name = (path.endsWith("/") ? path + "index.html" : path) + (query != null ? "?" + query : "");
            File file = new File(new File(root, host), name);
            int status = 200;
            byte[] body;
            String type = "text/html; charset=UTF-8";
            if (!name.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".csv") ? "text/csv; charset=Shift_JIS"
                        : path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png" : type;
            } else if (path.equals("/search") && host.equals("www.google.co.jp")) {
                body = search(query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = ("404 no stub file " + host + name).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    /**
     * Google 検索の代わり（{@code num=N&q=語}）：q を UTF-8 でデコードし '+' と空白で語に分ける。
     * フォルダの文書（全ホスト、.csv/.gif/.png を除く、UTF-8、head とタグを除いた本文）のうち
     * すべての語を含むものを、パス順に最大 N 件ヒットとする。抜粋は最初の語の前後約100文字。
     * 書式は logic/ConvertGoogleSearch が読むもの：ハッシュのリンク、"&gt;検索結果&lt;" の見出し、
     * ヒットごとの {@code <div class="g">}（タイトル＝title・h1・h2 の文字かパス、cite＝ホスト、
     * 日付＝ファイルの更新日、語を {@code <em>} で囲んだ抜粋、リンク＝"http://"＋フォルダ内のパス）。
     * ヒットが無いときは「&lt;em&gt;語&lt;/em&gt;に一致する情報は見つかりませんでした。」のページ。
     */
    static String search(String rawQuery) throws IOException {
        int num = 10;
        String rawQ = "";
        for (String kv : rawQuery.split("&")) {
            if (kv.startsWith("num=")) {
                try {
                    num = Integer.parseInt(kv.substring(4));
                } catch (NumberFormatException ignored) {
                    // 10件のまま
                }
            } else if (kv.startsWith("q=")) {
                rawQ = kv.substring(2);
            }
        }
        String q = URLDecoder.decode(rawQ, "UTF-8");
        List<String> words = new ArrayList<String>();
        for (String w : q.split("[+\\s]+")) {
            if (!w.isEmpty()) {
                words.add(Pattern.quote(w));
            }
        }
        List<String> longestFirst = new ArrayList<String>(words);
        Collections.sort(longestFirst, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        Pattern any = Pattern.compile(words.isEmpty() ? "(?!)" : String.join("|", longestFirst), flags);
        List<Path> files = new ArrayList<Path>();
        if (root.isDirectory()) {
            try (Stream<Path> s = Files.walk(root.toPath())) {
                // Hits are taken in sorted path order, up to num, instead of being ranked by
                // relevance as on Google.
                for (Object o : s.sorted().toArray()) {
                    if (Files.isRegularFile((Path) o)) {
                        files.add((Path) o);
                    }
                }
            }
        }
        StringBuilder rows = new StringBuilder();
        int hits = 0;
        for (Path f : files) {
            String rel = root.toPath().relativize(f).toString().replace(File.separatorChar, '/');
            String lower = rel.toLowerCase(Locale.ROOT);
            if (hits >= num || words.isEmpty() || rel.indexOf('/') < 0
                    || lower.endsWith(".csv") || lower.endsWith(".gif") || lower.endsWith(".png")) {
                continue;
            }
            String html = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            String text = plain(html.replaceFirst("(?is)<head[ >].*?</head>", ""));
            boolean all = true;
            for (String w : words) {
                all &= Pattern.compile(w, flags).matcher(text).find();
            }
            if (!all) {
                continue;
            }
            String title = "";
            for (String tag : new String[] {"title", "h1", "h2"}) {
                Matcher m = Pattern.compile("(?is)<" + tag + "[^>]*>(.*?)</" + tag + ">").matcher(html);
                if (title.isEmpty() && m.find()) {
                    title = plain(m.group(1));
                }
            }
            String host = rel.substring(0, rel.indexOf('/'));
            Matcher m = Pattern.compile(words.get(0), flags).matcher(text);
            m.find();
            int from = Math.max(0, m.start() - 30);
            int to = Math.min(text.length(), from + 100);
            String snippet = (from > 0 ? "..." : "") + any.matcher(text.substring(from, to)).replaceAll("<em>$0</em>")
                    + (to < text.length() ? " ..." : "");
            rows.append("<div class=\"g\"><h3 class=\"r\"><a href=\"http://").append(rel).append("\">")
                    .append(title.isEmpty() ? rel.substring(host.length()) : title).append("</a></h3>")
                    .append("<div class=\"s\"><cite class=\"_Rm\">").append(host).append("</cite>")
                    .append("<span class=\"st\"><span class=\"f\">")
                    .append(new SimpleDateFormat("yyyy/MM/dd").format(new Date(f.toFile().lastModified())))
                    .append(" - </span>").append(snippet).append("</span></div></div>\n");
            hits++;
        }
        String head = "<html><head><meta charset=\"UTF-8\"><title>" + plain(q) + " - Google 検索</title></head><body>\n"
                + "<a href=\"/advanced?url=/search?q=" + rawQ.replace("\"", "%22") + "&amp;hl=ja\">検索オプション</a>\n";
        if (hits == 0) {
            return head + "<p><em>" + plain(q.replace('+', ' ')) + "</em>" + NO_HIT + "</p>\n</body></html>\n";
        }
        return head + "<h2 class=\"hd\">検索結果</h2>\n" + rows + "</body></html>\n";
    }

    /** タグを除き空白をまとめ、残った山括弧をエスケープする（実体参照はそのまま） */
    private static String plain(String html) {
        return html.replaceAll("(?s)<!--.*?-->|<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                .replace("<", "&lt;").replace(">", "&gt;");
    }
}
