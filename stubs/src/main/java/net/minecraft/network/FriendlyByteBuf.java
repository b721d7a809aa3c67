// Stand-in for Minecraft's FriendlyByteBuf: a packet's bytes in a Netty buffer, with lengths as VarInts.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public void writeBoolean(boolean value) { source.writeBoolean(value); }
    public boolean readBoolean() { return source.readBoolean(); }

    /**
     * No length limit is checked here, while Minecraft's writeUtf throws an EncoderException when
     * the UTF-8 bytes exceed 32767.
     */
    public FriendlyByteBuf m_130070_(String s) { return m_130087_(s.getBytes(StandardCharsets.UTF_8)); }

    public String m_130136_(int maxLength) {
        String s = new String(m_130101_(maxLength * 4), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength);
        return s;
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        int n = bytes.length;
        while ((n & ~0x7F) != 0) { source.writeByte(n & 0x7F | 0x80); n >>>= 7; }
        source.writeByte(n);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] m_130101_(int maxLength) {
        int n = 0;
        for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
            if (shift > 28) throw new IllegalStateException("VarInt too big");
            b = source.readByte();
            n |= (b & 0x7F) << shift;
        }
        // Minecraft throws a DecoderException for an oversized length, not an
        // IllegalStateException.
        if (n < 0 || n > maxLength) throw new IllegalStateException("Length " + n + " over " + maxLength);
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }
}
