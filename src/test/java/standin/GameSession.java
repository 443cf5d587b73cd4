package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test harness: the stand-in game (standin.Main, i.e. launcher + Mixin + game) as a subprocess in a game folder,
 * driven by command lines. stderr (the mod's log) is merged into what is read. Each reply is the text up to its
 * `> ok` / `> error` line; the start-up output is the first reply.
 */
public final class GameSession implements AutoCloseable {
    private final Process process;
    private final BufferedReader out;
    private final Writer in;
    public final Path dir;
    public final String startup;

    /** mods: e.g. "sodium", "modmenu", or a "-D..." JVM option; api: the elsalin.api base URL, or null for none
     * (a closed port on this machine, so no run calls the code's own backend). */
    public GameSession(Path dir, String version, String api, String... mods) throws IOException {
        this.dir = dir;
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path")));
        cmd.add("-Delsalin.api=" + (api != null ? api : "http://127.0.0.1:9"));
        for (String mod : mods) if (mod.startsWith("-D")) cmd.add(mod);
        cmd.add("standin.Main");
        cmd.add(version);
        for (String mod : mods) if (!mod.startsWith("-D")) cmd.add(mod);
        cmd.addAll(List.of("--dir", dir.toString()));
        process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        startup = read();
    }

    /** Sends one command line and returns its reply (ending with the `> ok` or `> error: ...` line). */
    public String send(String command) throws IOException {
        in.write(command + "\n");
        in.flush();
        return read();
    }

    private String read() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line; (line = out.readLine()) != null; ) {
            sb.append(line).append('\n');
            if (line.equals("> ok") || line.startsWith("> error")) return sb.toString();
        }
        throw new IOException("game ended:\n" + sb);
    }

    @Override
    public void close() throws Exception {
        try {
            in.write("quit\n");
            in.flush();
        } catch (IOException ignored) {
            // already gone
        }
        if (!process.waitFor(20, TimeUnit.SECONDS)) process.destroyForcibly();
    }
}
