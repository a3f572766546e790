/*
 * Drives a second game in a JVM of its own through a line protocol on that JVM's standard input
 * and output. On this side, call writes one tab-joined command and reads lines until one carries
 * the reply prefix, turning an error answer into an assertion failure. On the other side, main
 * reads the same lines, runs each one on a GameDriver and prints one prefixed answer per command.
 * The child must be given startAsGuest before any other command, because the driver exists only
 * after that.
 */
package com.ph.planes.extra.screens;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * The second player of a two-player job: a game in a JVM of its own, run by a GameDriver there,
 * which the test drives line by line.
 */
class RemoteGame {

    /**
     * Only lines with this prefix are answers. Any other output from the child is skipped.
     */
    private static final String REPLY = "@@ ";

    private final Process process;
    private final BufferedReader in;
    private final PrintWriter out;

    private RemoteGame() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child runs this class's main with the same java binary and class path. Its error
        // stream is passed through to the test's own output.
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), RemoteGame.class.getName())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Autoflush is on, so each command line reaches the child as soon as it is printed.
        out = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
    }

    static RemoteGame startAsGuest(String name) throws Exception {
        RemoteGame game = new RemoteGame();
        game.call("startAsGuest", name);
        return game;
    }

    /**
     * Sends one command and waits for its answer; a failure over there fails the test here.
     */
    String call(String command, Object... args) throws Exception {
        StringBuilder line = new StringBuilder(command);
        // Arguments are joined with tabs, and main splits on tabs. An argument must not hold a tab
        // or a line break.
        for (Object arg : args) line.append('\t').append(arg);
        out.println(line);
        String answer;
        do {
            answer = in.readLine();
            // End of stream means the child has died, for example after kill.
            if (answer == null) throw new AssertionError("The second game stopped");
        } while (!answer.startsWith(REPLY));
        answer = answer.substring(REPLY.length());
        // The offset of 6 is the length of "error\t", so only the message is kept.
        if (answer.startsWith("error\t")) throw new AssertionError("Second game: " + answer.substring(6));
        return answer;
    }

    void tap(String text) throws Exception {
        call("tap", text);
    }

    void waitForText(String text) throws Exception {
        call("waitForText", text);
    }

    void waitForScreen(Class<?> screen) throws Exception {
        call("waitForScreen", screen.getSimpleName());
    }

    void exit() throws Exception {
        // A killed or already exited child is skipped, since calling it would fail at once.
        if (process.isAlive()) {
            call("exit");
            process.waitFor();
        }
    }

    /**
     * The second game dies at once, as when its device loses the network or power.
     */
    void kill() throws Exception {
        // The child gets no exit command and no chance to say goodbye to the server.
        process.destroyForcibly().waitFor();
    }

    public static void main(String[] args) throws Exception {
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The driver stays null until startAsGuest. Any earlier command throws, and the catch
        // below answers it as an error.
        GameDriver game = null;
        for (String line; (line = commands.readLine()) != null; ) {
            String[] parts = line.split("\t");
            String answer = "ok";
            try {
                switch (parts[0]) {
                    case "startAsGuest": game = GameDriver.startAsGuest(parts[1]); break;
                    case "tap": game.tap(parts[1]); break;
                    case "tapImage": game.tapImage(parts[1]); break;
                    case "tapContaining": game.tapContaining(parts[1]); break;
                    case "key": game.key(org.lwjgl.glfw.GLFW.GLFW_KEY_P); break;
                    case "waitForText": game.waitForText(parts[1]); break;
                    case "waitForScreen": {
                        // The driver is copied into a local variable, because the lambda needs one
                        // that does not change.
                        GameDriver driver = game;
                        // The class arrives by its simple name, so the current screen is matched
                        // on its simple name too.
                        game.waitFor(() -> driver.screen() != null && driver.screen().getClass().getSimpleName().equals(parts[1]));
                        break;
                    }
                    case "token": answer = game.token(); break;
                    case "placeAllPlanes": game.placeAllPlanes(); break;
                    case "fire": {
                        int[] cell = game.cell(parts[1]);
                        game.fire(cell[0], cell[1]);
                        break;
                    }
                    case "turn": answer = String.valueOf(game.turn()); break;
                    case "toasts": answer = String.join("|", game.toasts()); break;
                    // The reply is printed here, because System.exit ends the process before the
                    // print at the end of the loop.
                    case "exit": game.exit(); System.out.println(REPLY + "ok"); System.exit(0); break;
                    default: answer = "error\tunknown command " + parts[0];
                }
            } catch (Throwable e) {
                // String.valueOf turns a null message into "null", and line breaks become spaces
                // so the answer stays on one line.
                answer = "error\t" + String.valueOf(e.getMessage()).replace('\n', ' ');
            }
            System.out.println(REPLY + answer);
        }
    }
}
