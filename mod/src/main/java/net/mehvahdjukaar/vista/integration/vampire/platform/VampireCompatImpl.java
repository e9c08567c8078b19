/*
 * Reports no player as a vampire; the check ignores its argument, null included.
 */
package net.mehvahdjukaar.vista.integration.vampire.platform;

import net.minecraft.class_1657;

public class VampireCompatImpl {

    public static boolean isVampire(class_1657 player) {
        return false;
    }
}
