package cn.zenrevik.kwmusiccar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command's browser for the page a WebView shows (Robolectric's WebView runs no page). It
 * fetches the page from the URL the WebView loaded and keeps its visible elements (fields with their
 * hint or typed value, buttons, the status line). It is no JavaScript engine: what a button does is
 * read from the page's script, for plain pages like the replacement server's login page: the onclick
 * function's request (`get('/path?a='+v('id'),…)`), the answer's field it shows with `say(j.msg)`,
 * and the bridge method it hands the answer to (`b.jsCallNative(JSON.stringify(j))`).
 */
final class WebPage {
    /** An element of the page's body: its tag, attributes and text (a field's typed value). */
    private static final class Element {
        final String tag;
        final Map<String, String> attributes = new HashMap<>();
        volatile String text;

        Element(String tag, String attributes, String text) {
            this.tag = tag;
            Matcher attribute = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(attributes);
            while (attribute.find()) {
                this.attributes.put(attribute.group(1), attribute.group(2));
            }
            this.text = tag.equals("input") ? this.attributes.getOrDefault("value", "") : text.trim();
        }
    }

    final WebView view;
    final String url;
    private final List<Element> elements = new ArrayList<>();
    private final String script;

    WebPage(WebView view) throws IOException {
        this.view = view;
        url = shadowOf(view).getLastLoadedUrl();
        String html = get(url);
        int body = Math.max(0, html.indexOf("<body"));
        int end = html.indexOf("<script", body) < 0 ? html.length() : html.indexOf("<script", body);
        Matcher tag = Pattern.compile("<(\\w+)([^>]*)>([^<]*)").matcher(html.substring(body, end));
        while (tag.find()) {
            elements.add(new Element(tag.group(1), tag.group(2), tag.group(3)));
        }
        script = html.substring(end);
    }

    /** The visible texts in page order: a field's typed value or else its hint, the other elements' texts. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Element element : elements) {
            String text = element.tag.equals("input") && element.text.isEmpty() ? element.attributes.getOrDefault("placeholder", "") : element.text;
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** Types into the first empty field. */
    void type(String text) {
        for (Element element : elements) {
            if (element.tag.equals("input") && element.text.isEmpty()) {
                element.text = text;
                return;
            }
        }
        throw new AssertionError("no empty field on the page");
    }

    /**
     * Presses the button with the text: sends its function's request, and with the answer (off the main
     * thread, as XMLHttpRequest answers and a WebView calls its bridge) shows it and hands it to the bridge.
     */
    boolean tap(String text) {
        for (Element button : elements) {
            if (button.tag.equals("button") && button.text.equals(text)) {
                String function = function(button.attributes.getOrDefault("onclick", "").replaceAll("\\W.*", ""));
                Matcher request = Pattern.compile("get\\(([^,]+),").matcher(function);
                if (!request.find()) {
                    return true; // the button sends nothing
                }
                StringBuilder path = new StringBuilder();
                for (String part : request.group(1).split("\\+")) {
                    path.append(part.startsWith("v(") ? URLEncoder.encode(element(part.split("'")[1]).text, StandardCharsets.UTF_8) : part.replace("'", ""));
                }
                new Thread(() -> answer(function, path.toString()), "JavaBridge").start();
                return true;
            }
        }
        return false;
    }

    private void answer(String function, String path) {
        try {
            String answer = get(new URL(new URL(url), path).toString());
            Matcher say = Pattern.compile("say\\(j\\.(\\w+)\\)").matcher(function);
            Matcher status = Pattern.compile("getElementById\\('(\\w+)'\\)\\.textContent").matcher(function("say"));
            if (say.find() && status.find()) {
                element(status.group(1)).text = new JSONObject(answer).optString(say.group(1));
            }
            Matcher call = Pattern.compile("\\.(\\w+)\\(JSON\\.stringify\\(j\\)\\)").matcher(function);
            if (call.find()) {
                // The script finds the bridge among the page's objects: any added interface with that method.
                Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(view), "javascriptInterfaces");
                for (Object bridge : bridges.values()) {
                    for (Method method : bridge.getClass().getMethods()) {
                        if (method.getName().equals(call.group(1)) && method.isAnnotationPresent(JavascriptInterface.class)) {
                            method.invoke(bridge, answer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The named function of the script, up to the next one. */
    private String function(String name) {
        for (String function : script.split("(?=function \\w+\\()")) {
            if (function.startsWith("function " + name + "(")) {
                return function;
            }
        }
        return "";
    }

    private Element element(String id) {
        return elements.stream().filter(e -> id.equals(e.attributes.get("id"))).findFirst().orElseThrow();
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
