/*
 * Holds one announcement. Null text fields become empty strings, and the duration is at least one
 * second. The timer runs on wall-clock time stamped in the constructor. remainingFraction falls
 * from 1 to 0 as that time passes, and the overlay uses it for its countdown and its progress bar.
 * dismissed is the only field that can change. It is volatile, so a write from one thread is seen
 * by others.
 */
package com.elsalin.announce;

/**
 * Tek bir sunucu duyuru mesajı. Süre, nesnenin alındığı andan itibaren sayılır;
 * süresi bitince isExpired() true döner.
 */
public final class Announcement {
    public final int id;
    public final String sender;
    public final String senderRole;
    public final int senderColor;     // 0xRRGGBB
    public final String message;
    public final int durationSeconds;
    public final boolean allowReply;
    public final String linkUrl;
    public final long receivedAtMs;
    public volatile boolean dismissed;

    public Announcement(int id, String sender, String senderRole, int senderColor,
                        String message, int durationSeconds, boolean allowReply) {
        this(id, sender, senderRole, senderColor, message, durationSeconds, allowReply, "");
    }

    public Announcement(int id, String sender, String senderRole, int senderColor,
                        String message, int durationSeconds, boolean allowReply, String linkUrl) {
        this.id = id;
        this.sender = sender == null ? "" : sender;
        this.senderRole = senderRole == null ? "" : senderRole;
        this.senderColor = senderColor;
        this.message = message == null ? "" : message;
        // The floor of 1 keeps remainingFraction from dividing by zero; 0 or a negative value
        // becomes a one-second announcement.
        this.durationSeconds = Math.max(1, durationSeconds);
        this.allowReply = allowReply;
        this.linkUrl = linkUrl == null ? "" : linkUrl;
        this.receivedAtMs = System.currentTimeMillis();
    }

    public boolean hasLink() {
        return this.linkUrl != null && !this.linkUrl.isEmpty();
    }

    public float remainingFraction() {
        long elapsed = System.currentTimeMillis() - receivedAtMs;
        long totalMs = durationSeconds * 1000L;
        // Example: durationSeconds 5 and 2000 ms elapsed gives 1 - 2000/5000 = 0.6.
        float frac = 1f - ((float) elapsed / totalMs);
        if (frac < 0f) return 0f;
        // Only happens if the clock reads earlier than receivedAtMs, which makes elapsed negative.
        if (frac > 1f) return 1f;
        return frac;
    }

    public boolean isExpired() {
        return remainingFraction() <= 0f;
    }
}
