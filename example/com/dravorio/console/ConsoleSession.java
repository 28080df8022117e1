/*
 * Runs the console's read, call and settle loop inside a Robolectric test method, so the Android
 * shadows are active. It installs the host and launches the app's launch activity. Each input line
 * then calls a matching public method on the bridge, the activity, the host, the ad SDK instance
 * or the showing dialog. After every call the host settles the device, while countMessages prints
 * new module log lines and counts messages sent to Unity; the loop then prints any new toast, and
 * any dialog newly shown along with its tagged views and texts. The fields toasts, shown and
 * logsShown carry state between lines, so each item is printed only once.
 */
package com.dravorio.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravorio.sdk.unity.UnityBridge;
import com.m.ads.AdSdk;
import com.m.ads.GameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * One console session on the launched GameActivity (not a test: surefire's patterns skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {

    /**
     * The whole session is this one test method; it returns only when input ends or quit is read,
     * and any exception that escapes fails the JUnit run.
     */
    @Test
    public void session() throws Exception {
        AndroidHost host = AndroidHost.install();
        // Uses the app's own launch intent, so the activity starts the way a launcher would start
        // it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so the SDK's startup work
        // has been posted before the first settle.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        UnityBridge bridge = new UnityBridge();
        System.out.println("GameActivity launched. One call per line (a UnityBridge, GameActivity or ad"
                + " layer method and its arguments); 'quit' ends.");
        // Settles once before reading input, so the messages from startup are printed before the
        // first prompt line.
        host.settle(activity, this::countMessages);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without settling.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                call(line, bridge, activity, host);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e.getMessage());
            }
            host.settle(activity, this::countMessages);
            // Compares the shadow's running toast count with the count last printed; only the
            // latest toast's text is shown, so several toasts in one settle produce one line.
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog is printed once, when it is first seen showing; hiding and reshowing the
            // same dialog object is not printed again.
            if (dialog != shown && dialog != null && dialog.isShowing()) {
                shown = dialog;
                System.out.println("[screen] " + dialog.getClass().getSimpleName() + " shown:"
                        + describe(dialog.getWindow().getDecorView()));
            }
        }
    }

    /** The dialog last printed as shown. */
    private Dialog shown;
    /** The number of toasts shown so far. */
    private int toasts;

    /**
     * The tagged views under the view, a WebView with the url it loaded, and the texts of its text
     * views (a title, a message, a button's label).
     */
    private static String describe(View view) {
        // Walks the view tree depth first. A tagged view is printed by class and tag, which is
        // what "tap TAG" targets; otherwise a visible, non-empty TextView is printed with its
        // text. Children are visited in either case.
        String text = "";
        if (view.getTag() != null) {
            text = " " + view.getClass().getSimpleName() + " \"" + view.getTag() + "\""
                    + (view instanceof WebView ? " at " + ((WebView) view).getUrl() : "");
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            text = " " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    /**
     * The UnityPlayer stand-in prints each message as it is sent; this only counts them. It also
     * prints the SDK's module log (AppLogger), where trackers that have no server of their own
     * (attribution, Firebase, ad events) report.
     */
    private int countMessages() {
        // Reads only the lines logged under the "cleb" tag; logsShown records how many were
        // already printed, so each line prints once.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cleb");
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
            System.out.println("[log] " + item.msg);
        }
        logsShown = logs.size();
        // settle treats any non-zero count returned here as activity and keeps waiting.
        return UnityPlayer.takeMessages().size();
    }

    private int logsShown;

    /**
     * The first word is the method name and the rest are arguments. Targets are tried in order
     * (bridge, activity, host, the ad SDK instance, then the showing dialog), and the first public
     * method with that name and argument count wins, inherited ones included.
     */
    private static void call(String line, Object... targets) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        List<String> args = space < 0 ? new ArrayList<>() : tokens(line.substring(space + 1));
        List<Object> all = new ArrayList<>(Arrays.asList(targets));
        // The ad SDK instance may be null; null targets are skipped in the loop below.
        all.add(AdSdk.sInstance);
        // The showing dialog: its methods (a WebView page's script interface: close {"code":3}),
        // and "tap TAG", a tap on its view with that tag.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // tap is checked first, so it reaches the dialog's views even if a target also has a
            // one-argument method named tap.
            if (name.equals("tap") && args.size() == 1) {
                View view = dialog.getWindow().getDecorView().findViewWithTag(args.get(0));
                if (view == null) {
                    throw new IllegalArgumentException("no view tagged " + args.get(0));
                }
                view.performClick();
                // Idling runs whatever the click handler posted to the main thread.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            all.add(dialog);
        }
        for (Object target : all) {
            if (target == null) {
                continue;
            }
            for (Method method : target.getClass().getMethods()) {
                // Overloads are told apart only by argument count; if two methods share a name and
                // count, whichever getMethods lists first is called.
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                    }
                    Object result = method.invoke(target, values);
                    // Runs the work the call posted to the main thread before its result is
                    // printed.
                    shadowOf(Looper.getMainLooper()).idle();
                    if (method.getReturnType() != void.class) {
                        System.out.println("= " + result);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.size() + " argument(s)");
    }

    /**
     * Parses only int, long, boolean and float parameters; every other parameter type gets the raw
     * string. A bad number throws NumberFormatException, which the session prints.
     * Boolean.parseBoolean gives false for anything except "true" in any letter case.
     */
    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        }
        return arg;
    }

    /**
     * Splits on spaces; a JSON object or array, or a "quoted string", is one argument.
     */
    static List<String> tokens(String text) throws Exception {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == ' ') {
                i++;
                continue;
            }
            // Scans one token starting at i. A quote toggles string mode, and inside a string a
            // backslash skips the next character. Braces and brackets raise and lower depth, and
            // the token ends at a space only outside strings and at depth 0.
            int end = i;
            int depth = 0;
            boolean inString = false;
            do {
                char c = text.charAt(end++);
                if (inString) {
                    if (c == '\\') {
                        end++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    depth--;
                }
            } while (end < text.length() && (inString || depth > 0 || text.charAt(end) != ' '));
            String token = text.substring(i, end);
            // A quoted token is decoded as a JSON string, so "a b" becomes a b with its escapes
            // resolved; JSON objects and arrays stay as raw text for the called method to parse.
            tokens.add(token.startsWith("\"") ? (String) new JSONTokener(token).nextValue() : token);
            i = end;
        }
        return tokens;
    }
}
