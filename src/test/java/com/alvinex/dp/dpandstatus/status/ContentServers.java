package com.alvinex.dp.dpandstatus.status;

import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;

import java.io.IOException;
import java.nio.file.Paths;

/** Starts the content server replacement on a free port and points the app's urls at it. */
final class ContentServers {
    static ContentServer startForApp() throws IOException {
        ContentServer server = ContentServer.start(0, Paths.get("stubs/server/content"));
        statusAppUtils.baseUrl = server.baseUrl();
        statusAppUtils.updateCheckUrl = server.baseUrl() + "update.json";
        return server;
    }
}
