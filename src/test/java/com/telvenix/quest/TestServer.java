/*
 * Starts one SurveyServer per JVM on first request, serving a fresh copy of stubs/server/data
 * placed under the system temp directory. get() is synchronized and keeps the server in a static
 * field, so later callers share it and the data is copied only once.
 */
package com.telvenix.quest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import surveyserver.SurveyServer;

/** The survey server stand-in at the address of the quest.server setting, on a copy of stubs/server/data. */
public final class TestServer {
    public static final File DATA = new File(System.getProperty("java.io.tmpdir"), "server-data");
    private static SurveyServer server;

    private TestServer() {
    }

    public static synchronized SurveyServer get() {
        if (server == null) {
            copy(new File("stubs/server/data").toPath(), DATA.toPath());
            // The quest.server property must be set; the port is the text after its first colon,
            // so "localhost:8080" gives 8080.
            String address = System.getProperty("quest.server");
            server = SurveyServer.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)), DATA);
        }
        return server;
    }

    private static void copy(Path from, Path to) {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // REPLACE_EXISTING overwrites files left by an earlier run; Files.walk lists
                    // each directory before its contents, so parent folders exist before their
                    // files are copied.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
