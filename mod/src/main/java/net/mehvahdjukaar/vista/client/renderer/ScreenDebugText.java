package net.mehvahdjukaar.vista.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mehvahdjukaar.vista.client.textures.perspective.FeedScheduler;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;

import org.jetbrains.annotations.Nullable;

/**
 * Debug caption above a screen: the feed's id, what the scheduler knows of it, and an optional extra line.
 */
public class ScreenDebugText {

    public static void draw(UUID feed, FeedScheduler scheduler, class_4587 poseStack, class_4597 buffer,
                            float scale, float height, @Nullable String extra) {
        Font font = Minecraft.getInstance().font;
        List<String> lines = new ArrayList<>(List.of(feed.toString(), scheduler.describe(feed)));
        if (extra != null) lines.add(extra);
        poseStack.method_22903();
        poseStack.method_46416(0, height, 0);
        float s = 0.01f * scale;
        // Font y grows downwards, and the screen's front looks along -Z.
        poseStack.method_22905(-s, -s, s);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            font.drawInBatch(line, -font.width(line) / 2f, (i - lines.size()) * font.lineHeight, -1, false,
                    poseStack.method_23760().method_23761(), buffer, Font.DisplayMode.SEE_THROUGH, 0, LightTexture.FULL_BRIGHT);
        }
        poseStack.method_22909();
    }
}
