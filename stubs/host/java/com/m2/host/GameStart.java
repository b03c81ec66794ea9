/*
 * Drives the game under Robolectric as a JUnit test. run takes calls from the calls property or a
 * file and passes each to play, then settles the main looper and saves a screenshot. play either
 * acts as the player on the top screen or calls a ChannelUtils static method by reflection. For
 * those calls, String parameters are filled from the words and other parameters get the top
 * activity. The static screens list holds the open activities in start order, and launch must run
 * before top, idle or play can use it.
 */
package com.m2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.m2.m2frame.AppActivity;
import com.m2.sdk.ChannelUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The start: runs the game in Robolectric with the stand-in platform server and plays the engine's
 * and the player's part with the calls given, e.g.
 * <pre>mvn -o test -Dtest=GameStart -Dcalls="initChannel ; login ; tap &lt;view id name&gt; ; pay {...}"</pre>
 * or, with -Dcalls=@FILE, the lines written to FILE as they come, until a line "end". A call is a
 * ChannelUtils method and its words (the last String parameter takes the rest, so
 * "extenInter submitEvent {...}" works) or a step of the player (see play): "tap NAME" clicks the
 * view with that id ("android:id/button1" for system ids) on the screen shown, "type NAME text" sets
 * its text, "back" presses back on the top activity, "answer key=value ..." and "tweet OUTCOME"
 * answer the stand-in sign-in screen and tweet composer, "paypage" pays the last order on its pay
 * page. Native answers and the server's mails are printed as they arrive and each screen is saved
 * as target/screen-N.png. Tests use the same pieces.
 */
@RunWith(GameStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    /** Thrown where the game calls System.exit: the game ends there, the JVM running it goes on. */
    public static class GameEnded extends RuntimeException {
        public GameEnded(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /** Robolectric with System.exit caught in the game's classes, and a fresh sandbox (fresh SDK) per test. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(GameEnded.class).doNotAcquireClass("fresh." + method.getMethod()).build();
        }
    }

    /** Calls to System.exit in the game's classes throw GameEnded instead. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            throw new GameEnded(status);
        }

        /**
         * In the game's classes, System.exit throws GameEnded here instead of stopping the JVM as
         * it does in the JDK; run catches it, prints the status and reads no more calls.
         */
        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }

    /** An open screen (activity); its result goes back to the activity on top when it was started. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Screen(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public static PlatformServer server;
    private static final List<Screen> screens = new ArrayList<>();

    @Test
    public void run() throws Exception {
        launch(null);
        int n = 0;
        String calls = System.getProperty("calls", "initChannel");
        BufferedReader typed = calls.startsWith("@") ? new BufferedReader(new FileReader(calls.substring(1))) : null;
        Iterator<String> given = Arrays.asList(calls.split(";")).iterator();
        for (String call; (call = typed != null ? next(typed) : given.hasNext() ? given.next() : null) != null; ) {
            System.out.println("call " + call.trim());
            try {
                Object result = play(call.trim());
                if (result != null) System.out.println("returned " + result);
                settle();
            } catch (GameEnded e) {
                System.out.println("game ended: " + e.getMessage());
                return;
            } finally {
                save("screen-" + ++n);
            }
        }
    }

    /** The next line written to the calls file, waiting for it as the player types; null at "end". */
    private static String next(BufferedReader typed) throws IOException, InterruptedException {
        String line;
        while ((line = typed.readLine()) == null || line.isBlank()) Thread.sleep(200);
        return line.trim().equals("end") ? null : line;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server, points the SDK at it and opens the game (with intent, if given). */
    public static AppActivity launch(Intent intent) throws Exception {
        server = new PlatformServer().start();
        RSProperties.getInstance().set("api_host", server.address());
        screens.add(new Screen(intent != null ? intent : new Intent(app(), AppActivity.class), null, -1));
        return AppActivity.getActivity();
    }

    /**
     * One step: the player's part ("tap NAME", "back", "type NAME text", "answer key=value ...",
     * "tweet UPLOAD_SUCCESS|UPLOAD_FAILURE", "paypage") or a ChannelUtils call; returns what the call returns.
     */
    public static Object play(String call) throws Exception {
        String[] words = call.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap":
                view(rest).performClick();
                break;
            case "back":
                top().onBackPressed();
                break;
            case "type":
                String[] field = rest.split(" ", 2);
                ((TextView) view(field[0])).setText(field.length > 1 ? field[1] : "");
                break;
            case "answer":
                // The stand-in sign-in screen on top closes as its service answers: RESULT_OK and these extras.
                Intent data = new Intent();
                for (String pair : rest.split(" +")) {
                    if (pair.contains("=")) data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                top().setResult(Activity.RESULT_OK, data);
                top().finish();
                idle();
                break;
            case "tweet":
                // The composer on top posts; the upload service broadcasts the outcome with its task id.
                Intent composer = top().getIntent();
                top().finish();
                idle();
                app().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer." + rest).setPackage(app().getPackageName())
                        .putExtra("EXTRA_TASK_ID", composer.getStringExtra(ComposerActivity.EXTRA_TASK_ID)).putExtra("EXTRA_TWEET_ID", System.currentTimeMillis()));
                break;
            case "paypage":
                // The player pays the last order on its pay page.
                PayRoutes.payOnPage(PayRoutes.lastOrderNo);
                return null;
            default:
                return call(words[0], rest);
        }
        idle();
        return null;
    }

    private static Object call(String name, String rest) throws Exception {
        for (Method method : ChannelUtils.class.getMethods()) {
            if (!method.getName().equals(name)) continue;
            Class<?>[] types = method.getParameterTypes();
            int strings = (int) Arrays.stream(types).filter(String.class::equals).count();
            // The split limit lets the last String parameter take the rest: with two String
            // parameters, "a b c" gives "a" and "b c". Missing words become empty strings.
            String[] parts = rest.isEmpty() ? new String[0] : rest.split(" ", Math.max(strings, 1));
            Object[] args = new Object[types.length];
            for (int i = 0, p = 0; i < types.length; i++) {
                args[i] = types[i] == String.class ? (p < parts.length ? parts[p++] : "") : top();
            }
            try {
                Object result = method.invoke(null, args);
                idle();
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new IllegalArgumentException("no ChannelUtils call " + name);
    }

    /** Runs what is due on the main thread (its clock going on), opens screens the game started, closes finished ones. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowActivity.IntentForResult started;
        // Robolectric only records activities started for a result and never creates them. This
        // loop builds the ones in the app's package as new screens on top; activities in other
        // packages are only printed.
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            boolean ours = started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(app().getPackageName());
            System.out.println((ours ? "screen " : "started (not opened) ") + started.intent);
            if (ours) {
                try {
                    screens.add(new Screen(started.intent, top(), started.requestCode));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Screen screen : new ArrayList<>(screens)) {
            Activity activity = screen.controller.get();
            // Index 0, the game's first screen, is kept even while it is finishing, so top always
            // has a screen to return.
            if (!activity.isFinishing() || screens.indexOf(screen) == 0) continue;
            screens.remove(screen);
            screen.controller.pause().stop().destroy();
            if (screen.requestCode >= 0) {
                shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
    }

    /** The activity on top. */
    public static Activity top() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** Idles until nothing has changed for a second (answers, windows), at most 20 seconds. */
    public static void settle() throws InterruptedException {
        String seen = "";
        long quiet = System.currentTimeMillis();
        for (long end = quiet + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            String now = ShadowChannelUtils.answers.size() + Arrays.toString(WindowManagerGlobal.getInstance().getViewRootNames());
            if (!now.equals(seen)) {
                seen = now;
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > 1000) {
                return;
            }
        }
    }

    /** Waits for the first native answer of this kind ("login", "extenInter getFCMToken", ...), takes it and returns its param. */
    public static String await(String kind) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            for (String answer : ShadowChannelUtils.answers) {
                if (answer.startsWith(kind + " ")) {
                    ShadowChannelUtils.answers.remove(answer);
                    return answer.substring(kind.length() + 1);
                }
            }
            idle();
        }
        throw new AssertionError("no answer " + kind + " in " + ShadowChannelUtils.answers);
    }

    /** The root views of the windows shown, bottom first. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        return roots;
    }

    /** Waits for the view with this id name in the windows shown (topmost first). */
    public static View view(String idName) throws InterruptedException {
        int id = idName.contains(":") ? app().getResources().getIdentifier(idName, null, null)
                : app().getResources().getIdentifier(idName, "id", app().getPackageName());
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            List<View> roots = windows();
            for (int w = roots.size() - 1; w >= 0; w--) {
                View view = id == 0 ? null : roots.get(w).findViewById(id);
                if (view != null && view.isShown()) return view;
            }
            idle();
        }
        throw new AssertionError("no view " + idName + " shown");
    }

    /** Draws the windows shown, as the screen shows them, into target/NAME.png. */
    public static File save(String name) throws IOException {
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at = new Rect();
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
        return file;
    }
}
