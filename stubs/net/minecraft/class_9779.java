// Stand-in for Minecraft's RenderTickCounter, not the game: only its type is used.
package net.minecraft;

public interface class_9779 {
}
