/*
 * Drives the example game under Robolectric as a player would: waits for the SDK's replies
 * (they arrive on the main looper), finds the SDK's views in the shown dialogs by name, types and
 * taps.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.a602.game602sdk.view.CustomLinearlayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public final class Driver {

    private Driver() {
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper, 50 ms of clock at a time, until the condition holds (10 s at most). */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForEvent(final String prefix) {
        waitFor(prefix, new Condition() {
            @Override
            public boolean met() {
                return lastEvent(prefix) != null;
            }
        });
    }

    public static String lastEvent(String prefix) {
        synchronized (GameActivity.events) {
            for (int i = GameActivity.events.size() - 1; i >= 0; i--) {
                if (GameActivity.events.get(i).startsWith("[game] " + prefix)) {
                    return GameActivity.events.get(i);
                }
            }
        }
        return null;
    }

    /** The view of that id name in the newest shown dialog that has it, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    public static void click(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new AssertionError("no shown view " + idName);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(String idName, String text) {
        field(idName).setText(text);
    }

    public static String text(String idName) {
        TextView view = field(idName);
        return view == null ? null : view.getText().toString();
    }

    /** The text view of that id; for the SDK's input rows, the field inside. */
    private static TextView field(String idName) {
        View view = find(idName);
        return view instanceof CustomLinearlayout ? ((CustomLinearlayout) view).getEditText() : (TextView) view;
    }
}
