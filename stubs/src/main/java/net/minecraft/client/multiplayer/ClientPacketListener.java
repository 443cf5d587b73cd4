// Stand-in for Minecraft's ClientPacketListener (the play connection).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final ServerData serverData;

    public ClientPacketListener(ServerData serverData) { this.serverData = serverData; }

    public ServerData getServerData() { return serverData; }
}
