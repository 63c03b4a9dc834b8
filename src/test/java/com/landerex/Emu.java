package com.landerex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet inside MicroEmulator (no window) and reads the game through its own class loader. */
public class Emu {
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** Starts a new game: a fresh MIDlet class loader and an empty record store, so all game state starts anew. */
    @SuppressWarnings("deprecation")
    public static void start() throws Exception {
        // The game loop (Input.run) never ends: on a phone the VM ends with the MIDlet. Stop those of earlier starts here.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals("com.game.core.Input") && e.getMethodName().equals("run")) {
                    t.stop();
                    break;
                }
            }
        }
        // meHome must point at the new directory before Headless.main runs.
        Field home = org.microemu.app.Config.class.getDeclaredField("meHome");
        home.setAccessible(true);
        home.set(null, java.nio.file.Files.createTempDirectory("rms").toFile());
        Headless.main(new String[] {"--resizableDevice", "240", "320", "com.landerex.STA"});
    }

    public static Class<?> cls(String name) throws Exception {
        // Game classes come from the MIDlet's own loader. The same class name loaded by the test's
        // loader would be a separate class with its own statics.
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(name);
    }

    private static Field field(Object owner, String name) throws Exception {
        // A String owner names a class whose static field is read.
        Class<?> c = owner instanceof String ? cls((String) owner) : owner.getClass();
        // getDeclaredField sees only one class's own fields, so the search climbs the
        // superclasses. A subclass field hides one of the same name higher up.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A field of a game object, or a static field when owner is a class name. */
    public static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof String ? null : owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof String ? null : owner, value);
    }

    public static Object call(Object owner, String name, Object... args) throws Exception {
        Class<?> c = owner instanceof String ? cls((String) owner) : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method with the right name and argument count is taken; overloads with
                // the same count are not told apart. Primitive arguments are boxed and unboxed by
                // invoke.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static int state() throws Exception {
        return ((Number) get("com.game.core.Input", "state")).intValue();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key as the emulator's keyboard does. */
    public static void key(int code) throws Exception {
        // 120 ms down and 120 ms up each span more than two 50 ms frames, so the press and the
        // release are each latched before the next key.
        hold(code, 120);
        sleep(120);
    }

    public static void hold(int code, long ms) throws Exception {
        display().keyPressed(code);
        sleep(ms);
        display().keyReleased(code);
    }

    public static void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** Waits until the game reaches the state, or fails after the timeout. */
    public static boolean waitState(int s, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // The MIDlet is null while the emulator starts, and state is read only once it exists.
            if (MIDletBridge.getCurrentMIDlet() != null && state() == s) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    /** Starts a game and answers the splash's sound question, reaching the main menu. */
    public static void toMenu() throws Exception {
        start();
        // State 0 is the splash and state 4 the main menu.
        if (!waitState(0, 10000)) throw new AssertionError("no splash");
        key(SOFT_RIGHT);
        if (!waitState(4, 10000)) throw new AssertionError("no main menu");
    }
}
