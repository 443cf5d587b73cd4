package com.elsalin.announce;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

/**
 * Rules under issue 5's jobs, in-process (no config, so no uuid: acks and replies are not sent). The queues are static,
 * so these ids are kept apart from anything else and legacy entries are never made current (that would ack them).
 */
class AnnouncementRulesTest {

    static JsonElement json(String s) {
        return JsonParser.parseString(s);
    }

    @Test
    void ingestFillsDefaultsAndSkipsEntriesWithoutANewId() {
        JsonElement answer = json("[{\"id\": 9001}, \"text\", {\"message\": \"no id\"}, {\"id\": 0},"
            + " {\"id\": 9002, \"sender\": null, \"sender_color\": \"nonsense\", \"duration_seconds\": 0, \"allow_reply\": false},"
            + " {\"id\": 9001, \"message\": \"again\"}, {\"id\": 9003, \"sender_color\": \"#ff8800\", \"link_url\": \"https://x.example\"}]");
        List<Consumer<JsonElement>> ingest = List.of(AnnouncementClient::ingest, LegacyAnnouncementClient::ingest);
        List<Supplier<List<Announcement>>> queue = List.of(AnnouncementClient::snapshot, LegacyAnnouncementClient::snapshot);
        for (int i = 0; i < 2; i++) {
            ingest.get(i).accept(answer);
            ingest.get(i).accept(json("{\"id\": 9004}"));
            ingest.get(i).accept(null);
            List<Announcement> mine = queue.get(i).get().stream().filter(a -> a.id > 9000 && a.id < 9100).toList();
            assertEquals(List.of(9001, 9002, 9003), mine.stream().map(a -> a.id).toList());
            Announcement plain = mine.get(0), odd = mine.get(1), link = mine.get(2);
            assertEquals("", plain.sender + plain.senderRole + plain.message + plain.linkUrl);
            assertEquals(0x10B981, plain.senderColor);
            assertEquals(5, plain.durationSeconds);
            assertTrue(plain.allowReply);
            assertFalse(plain.hasLink());
            assertEquals("", odd.sender);
            assertEquals(0x10B981, odd.senderColor);
            assertEquals(1, odd.durationSeconds);
            assertFalse(odd.allowReply);
            assertEquals(0xFF8800, link.senderColor);
            assertTrue(link.hasLink());
        }
    }

    @Test
    void expiredHeadIsDroppedOnceAndABlankReplyKeepsTheCard() throws Exception {
        AnnouncementClient.snapshot().forEach(AnnouncementClient::acknowledge);
        AnnouncementClient.ingest(json("[{\"id\": 9101, \"duration_seconds\": 1}, {\"id\": 9102, \"duration_seconds\": 60}]"));
        Announcement first = AnnouncementClient.current();
        assertEquals(9101, first.id);
        Thread.sleep(1100);
        Announcement second = AnnouncementClient.current();
        assertEquals(9102, second.id);
        // Marked dismissed as it is acked, so a later acknowledge() sends no second ack.
        assertTrue(first.dismissed);
        assertEquals(List.of(second), AnnouncementClient.snapshot());

        // Whitespace is trimmed before the empty check: nothing to send, the card stays.
        AnnouncementClient.reply(second, " \t ");
        assertFalse(second.dismissed);
        assertSame(second, AnnouncementClient.current());
        AnnouncementClient.reply(second, " ok ");
        assertTrue(second.dismissed);
        assertNull(AnnouncementClient.current());
        // Acknowledged ids are not queued again when the next heartbeat brings them back.
        AnnouncementClient.ingest(json("[{\"id\": 9101}, {\"id\": 9102}]"));
        assertNull(AnnouncementClient.current());
    }
}
