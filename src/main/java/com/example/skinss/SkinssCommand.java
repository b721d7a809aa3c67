/*
 * Registers the client-side /skinss command tree when Forge fires RegisterClientCommandsEvent:
 * skin classic or slim with a file, cape with a file, and remove skin or cape. File arguments
 * suggest names from the skin or cape directory and resolve relative to it. applySkin and
 * applyCape save the choice to SkinssConfig before applying it to the local player through
 * SkinssClient, so the periodic loop there keeps reapplying it.
 */
package com.example.skinss;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SkinssCommand {

    /**
     * Static, because SkinssClient.initClient registers this class itself on the event bus.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("skinss")
                .then(Commands.m_82127_("skin")
                    .then(Commands.m_82127_("classic")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                            .suggests((ctx, b) -> {
                                // The suggestions re-list the directory on every completion
                                // request.
                                for (File f : SkinssClient.getSkinFiles()) b.suggest(f.getName());
                                return b.buildFuture();
                            })
                            .executes(ctx -> applySkin(ctx.getSource(), StringArgumentType.getString(ctx, "file"), "classic"))))
                    .then(Commands.m_82127_("slim")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                            .suggests((ctx, b) -> {
                                for (File f : SkinssClient.getSkinFiles()) b.suggest(f.getName());
                                return b.buildFuture();
                            })
                            .executes(ctx -> applySkin(ctx.getSource(), StringArgumentType.getString(ctx, "file"), "slim")))))
                .then(Commands.m_82127_("cape")
                    .then(Commands.m_82129_("file", StringArgumentType.string())
                        .suggests((ctx, b) -> {
                            for (File f : SkinssClient.getCapeFiles()) b.suggest(f.getName());
                            return b.buildFuture();
                        })
                        .executes(ctx -> applyCape(ctx.getSource(), StringArgumentType.getString(ctx, "file")))))
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82127_("skin").executes(ctx -> {
                        // SkinssClient.removeMySkin also clears the config and notifies the
                        // server; it skips both when there is no local player.
                        SkinssConfig.getInstance().removeSkin();
                        SkinssClient.removeMySkin();
                        ctx.getSource().m_81354_(new TextComponent("Skin removed!"), false); return 1;
                    }))
                    .then(Commands.m_82127_("cape").executes(ctx -> {
                        SkinssConfig.getInstance().removeCape();
                        SkinssClient.removeMyCape();
                        ctx.getSource().m_81354_(new TextComponent("Cape removed!"), false); return 1;
                    })))
        );
    }

    /**
     * Returns 0 only for a missing file. With no local player, the config is still saved and 1
     * returned, and the apply loop picks it up later.
     */
    private static int applySkin(CommandSourceStack src, String filename, String modelType) {
        File f = new File(SkinssMod.SKIN_DIR, filename);
        if (!f.exists()) {
            src.m_81352_(new TextComponent("File not found: " + filename)); return 0;
        }
        // classic becomes default for SkinssClient, while the config receives the raw modelType
        // string.
        String model = modelType.equals("slim") ? "slim" : "default";
        SkinssConfig.getInstance().setSkin(filename, modelType);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            SkinssClient.applySkinFromFile(f, mc.f_91074_.m_142081_(), model);
            src.m_81354_(new TextComponent("Skin set: " + filename + " (" + modelType + ")"), false);
        }
        return 1;
    }

    /**
     * Same flow as applySkin: save to the config first, then apply only if a local player exists.
     */
    private static int applyCape(CommandSourceStack src, String filename) {
        File f = new File(SkinssMod.CAPE_DIR, filename);
        if (!f.exists()) {
            src.m_81352_(new TextComponent("File not found: " + filename)); return 0;
        }
        SkinssConfig.getInstance().setCape(filename);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            SkinssClient.applyCapeFromFile(f, mc.f_91074_.m_142081_());
            src.m_81354_(new TextComponent("Cape set: " + filename), false);
        }
        return 1;
    }
}
