// Stand-in for the game's start: loads the mod on the client as Forge does, joins the local player to
// a world on the in-process server, then reads the player's lines from standard input.
// Run with -Djava.system.class.loader=host.TransformingLoader so that the mod's mixins are applied.
// Arguments: game folder, player name (Steve), player UUID (the offline one of that name).
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    static final String MOD_CLASS = "com.example.skinss.SkinssMod";

    /** The players logged in to the in-process server. */
    public static final List<ServerPlayer> PLAYERS = new CopyOnWriteArrayList<>();
    private static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();

    /**
     * Minecraft's own main opens a window and takes named options such as --gameDir, --username
     * and --uuid. This one takes them as plain positional arguments, then reads commands from
     * standard input until it ends.
     */
    public static void main(String[] args) throws Exception {
        String name = args.length > 1 ? args[1] : "Steve";
        start(Path.of(args.length > 0 ? args[0] : "."), name, args.length > 2 ? UUID.fromString(args[2]) : offline(name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) handle(line);
    }

    public static void start(Path gameDir, String name, UUID uuid) throws Exception {
        FMLPaths.gameDir = gameDir.toAbsolutePath();
        FMLEnvironment.dist = Dist.CLIENT;
        Class<?> mod = Class.forName(MOD_CLASS);
        System.out.println("Loading mod " + mod.getAnnotation(Mod.class).value());
        mod.getConstructor().newInstance();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            ServerPlayer player = new ServerPlayer(name, uuid);
            mc.f_91074_ = new AbstractClientPlayer(name, uuid);
            mc.connection = new ClientPacketListener(player);
            join(player);
        });
    }

    static UUID offline(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void join(ServerPlayer player) {
        PLAYERS.add(player);
        System.out.println(player + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** One line typed by the player; what the game would show goes to standard output. */
    public static void handle(String line) {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            try {
                if (line.startsWith("/")) COMMANDS.execute(line.substring(1), new CommandSourceStack());
                else if (line.startsWith("?/"))
                    System.out.println(COMMANDS.getCompletionSuggestions(line.substring(2), new CommandSourceStack()));
                else if (line.startsWith("join ")) {
                    String name = line.substring(5);
                    join(new ServerPlayer(name, offline(name)));
                }
                else if (line.equals("render")) render(mc.f_91074_);
                else System.out.println("Type /<command>, ?/<partial command>, join <name> or render");
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        });
    }

    private static void render(AbstractClientPlayer p) {
        System.out.println("skin: " + texture(p.m_108560_()));
        System.out.println("model: " + p.m_108564_());
        System.out.println("cape: " + texture(p.m_108561_()));
        System.out.println("elytra: " + texture(p.m_108563_()));
        System.out.println("cape loaded: " + p.m_108562_());
    }

    private static String texture(ResourceLocation location) {
        DynamicTexture t = location == null ? null : Minecraft.m_91087_().m_91097_().byPath.get(location);
        return location + (t == null ? "" : " " + t.pixels.image.getWidth() + "x" + t.pixels.image.getHeight());
    }
}
