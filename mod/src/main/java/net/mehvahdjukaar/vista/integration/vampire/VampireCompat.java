/*
 * Answers whether a player counts as a vampire by handing the check to the platform
 * implementation, which reports false for everyone.
 */
package net.mehvahdjukaar.vista.integration.vampire;

import net.mehvahdjukaar.vista.integration.vampire.platform.VampireCompatImpl;
import net.minecraft.class_1657;

public class VampireCompat {

    public static boolean isVampire(class_1657 player) {
        return VampireCompatImpl.isVampire(player);
    }
}
