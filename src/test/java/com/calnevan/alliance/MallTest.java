package com.calnevan.alliance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.server.MallServer;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the tests: one server replacement on a free loopback port for the whole run, named by
 * alliance.server before the app's classes read it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTest {
    protected static final MallServer server;

    static {
        try {
            server = MallServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("alliance.server", server.url());
    }

    /** A handler that fails as a broken connection does: HTTP 500, so the app's onFailure runs. */
    protected static final MallServer.Handler DOWN = c -> {
        throw new IllegalStateException("server down (test)");
    };

    /**
     * Waits until no request is in flight and every answer has run, then takes the screens of
     * this test off their windows, so that nothing of it (answers, countdown threads) reaches the
     * next test.
     */
    @After
    public void settle() {
        settleRequests();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Waits until no request is in flight and the answers, and the requests they make, have run. */
    protected static void settleRequests() {
        Dispatcher dispatcher;
        try {
            Field field = HttpClient.class.getDeclaredField("client");
            field.setAccessible(true);
            dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        do {
            waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0);
    }

    /** Runs the main looper until the condition holds (answers arrive on it), or fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 10 s");
    }

    /** The text of the latest toast, once MainApp's 100 ms delay has passed. */
    protected static String latestToast() {
        settleRequests();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Taps the middle of the word laid over an image button, as a finger does, and returns the word. */
    protected static String tapWord(View button) {
        ViewGroup frame = (ViewGroup) button.getParent();
        TextView word = (TextView) frame.getChildAt(frame.indexOfChild(button) + 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, word.getWidth() / 2f, word.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return word.getText().toString();
    }

    /** A new member on the server, logged in as the app stores it. */
    protected static Store.Member loggedIn(String memberCode) {
        Store.Member m = server.store.newMember(memberCode, Md5Util.MD5("secret1"));
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "MemberCode", memberCode);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token",
                server.store.openSession(m));
        return m;
    }
}
