package com.velleFen.vjourney;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server in-process with the plug-in loaded from the test class path, as the
 * server loads a jar: plugin.yml, data folder plugins/vJourney/, onEnable. Time passes only
 * through console lines.
 */
abstract class ServerHarness {

    @TempDir
    Path dir;
    Server server;

    /** Writes the files (path under plugins/vJourney/, then content) and starts the server. */
    void start(String... pathsAndContents) throws Exception {
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            Path file = dir.resolve("plugins/vJourney/" + pathsAndContents[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, pathsAndContents[i + 1]);
        }
        server = new Server(dir.toFile());
        server.start(getClass().getClassLoader());
    }

    /** Starts with one category, "t", holding these achievements (YAML, one per line). */
    void startWith(String achievements, String... moreFiles) throws Exception {
        String[] files = new String[moreFiles.length + 2];
        files[0] = "categories/t.yml";
        files[1] = "t:\n  name: Cat\n  achievements:\n" + achievements.indent(4);
        System.arraycopy(moreFiles, 0, files, 2, moreFiles.length);
        start(files);
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        int from = server.getOutput().size();
        for (String line : lines) server.console(line);
        List<String> out = server.getOutput();
        return String.join("\n", out.subList(from, out.size()));
    }

    /** The last line the player's advancement screen showed for this title, or null if never shown. */
    String screen(String player, String title) {
        Pattern line = Pattern.compile("\\[" + player + "]   \\[[x ]] \\w+ " + Pattern.quote(title) + "( - .*)?");
        String last = null;
        for (String out : List.copyOf(server.getOutput())) {
            Matcher m = line.matcher(out);
            if (m.matches()) last = out;
        }
        return last;
    }

    boolean granted(String player, String title) {
        String line = screen(player, title);
        return line != null && line.contains("[x]");
    }

    String file(String path) throws Exception {
        return Files.readString(dir.resolve("plugins/vJourney/" + path));
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }
}
