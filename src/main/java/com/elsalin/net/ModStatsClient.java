package com.elsalin.net;

import com.elsalin.ElsaLinClient;
import com.elsalin.announce.AnnouncementClient;
import com.elsalin.announce.DevOnlinePopup;

/** Modern module's heartbeat; the client uuid is the one in the particle config. */
public final class ModStatsClient {
    private static final String BASE_URL = System.getProperty("elsalin.api", "https://announce-api.example");

    private ModStatsClient() {}

    public static void start() {
        // A null config makes the beat fail and log at debug level, like any other failure.
        StatsHeartbeat.start(BASE_URL, () -> ElsaLinClient.getConfig().getClientUuid(),
                AnnouncementClient::ingest, DevOnlinePopup::update);
    }
}
