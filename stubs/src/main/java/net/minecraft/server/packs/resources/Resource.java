// Stand-in for Minecraft's Resource: where a pack's file is.
package net.minecraft.server.packs.resources;

import java.net.URL;

public record Resource(URL url) {
}
