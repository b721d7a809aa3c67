// Stand-in for Minecraft's CommandSourceStack: shows a command's feedback to the player.
package net.minecraft.commands;

import net.minecraft.network.chat.TextComponent;

public class CommandSourceStack {
    public void m_81354_(TextComponent message, boolean broadcast) { System.out.println(message); }

    public void m_81352_(TextComponent message) { System.out.println(message); }
}
