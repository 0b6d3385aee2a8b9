/*
 * Declares one hook for restoring a cursor item stack.
 */
package net.melvoro.veconomie.shop.chest;

import net.minecraft.class_1799;

public interface ShopCursorState {
    void veconomie$restoreShopCursor(class_1799 cursor);
}
