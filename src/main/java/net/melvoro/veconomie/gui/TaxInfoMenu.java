/*
 * Builds a nine-slot info board with the buy and sell tax rates, the tax pool collected so far and
 * the playtime payouts, plus a back button that hands off to VEconomyHubMenu. Every slot is
 * registered at -1000, -1000, which ThemedHandledScreen draws as a bottom row of buttons. Only the
 * server instance puts stacks in the container; the client instance keeps empty slots until
 * synced. forceSync rebuilds the stacks from current values, and does nothing on the client.
 */
package net.melvoro.veconomie.gui;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.EconomyConfig;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.TaxManager;
import net.melvoro.veconomie.utils.FormatUtils;

/**
 * Tax board: current buy/sell tax rates with the pool collected so far,
 * and how the pool is paid back to players (see VEconomieMod's playtime rewards).
 */
public class TaxInfoMenu extends class_1703 {

    /**
     * Only slots 0, 1 and 8 get stacks; slots 2 to 7 stay empty, so their bottom-row cells show no
     * button.
     */
    private static final int SLOTS = 9;
    private static final int SLOT_RATES = 0;
    private static final int SLOT_HOW_IT_WORKS = 1;
    private static final int SLOT_BACK = 8;

    private final class_1277 infoContainer = new class_1277(SLOTS);
    private final boolean isClient;

    public TaxInfoMenu(int syncId, class_1661 playerInv) {
        super(VEconomieMod.TAX_INFO_MENU_TYPE, syncId);
        // Côté client, le contenu arrive par la synchro
        this.isClient = !(playerInv.field_7546 instanceof class_3222);
        // Must run after isClient is set, because fillSlots reads it; the slots added below then
        // refer to a container that is already filled.
        fillSlots();
        for (int i = 0; i < SLOTS; i++) {
            // The -1000 coordinates make ThemedHandledScreen treat each slot as navigation.
            // NonPickableSlot refuses both taking and placing stacks.
            method_7621(new NonPickableSlot(infoContainer, i, -1000, -1000));
        }
    }

    public void forceSync() {
        if (isClient) return;
        // Rebuilding from current values means changed rates, a new pool total or a new currency
        // name show up on the next call.
        fillSlots();
        method_7623();
    }

    private void fillSlots() {
        // Clearing all nine slots first leaves nothing stale: the client instance ends with only
        // empty slots, and the server refills 0, 1 and 8.
        for (int i = 0; i < SLOTS; i++) {
            infoContainer.method_5447(i, class_1799.field_8037);
        }
        if (isClient) return;
        String currency = EconomyDisplayConfig.getCurrencyName();

        class_1799 rates = new class_1799(class_1802.field_8695);
        rates.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.tax.rates"));
        // Rates are fractions shown as whole percents, truncated: a buy tax of 0.075 gives (int)
        // 7.5 = 7%.
        rates.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43469("gui.veconomie.tax.rates.buy_sell",
                        (int) (EconomyConfig.getBuyTax() * 100) + "%", (int) (EconomyConfig.getSellTax() * 100) + "%"),
                class_2561.method_43469("gui.veconomie.tax.rates.collected", FormatUtils.formatPrice(TaxManager.getTotalTaxes()) + " " + currency))));
        infoContainer.method_5447(SLOT_RATES, rates);

        class_1799 howItWorks = new class_1799(class_1802.field_8529);
        howItWorks.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.tax.how_it_works"));
        // The milestones line reads indexes 0 to 2 of PLAYTIME_MILESTONES_MINUTES and
        // PLAYTIME_MILESTONE_AMOUNTS. Both arrays need at least three entries, or building this
        // menu throws ArrayIndexOutOfBoundsException.
        howItWorks.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43471("gui.veconomie.tax.how_it_works.pool"),
                class_2561.method_43469("gui.veconomie.tax.how_it_works.per_minute", FormatUtils.formatPrice(VEconomieMod.VC_PER_MINUTE) + " " + currency),
                class_2561.method_43469("gui.veconomie.tax.how_it_works.milestones",
                        VEconomieMod.PLAYTIME_MILESTONES_MINUTES[0], VEconomieMod.PLAYTIME_MILESTONES_MINUTES[1], VEconomieMod.PLAYTIME_MILESTONES_MINUTES[2],
                        FormatUtils.formatPrice(VEconomieMod.PLAYTIME_MILESTONE_AMOUNTS[0]) + " " + currency,
                        FormatUtils.formatPrice(VEconomieMod.PLAYTIME_MILESTONE_AMOUNTS[1]) + " " + currency,
                        FormatUtils.formatPrice(VEconomieMod.PLAYTIME_MILESTONE_AMOUNTS[2]) + " " + currency))));
        infoContainer.method_5447(SLOT_HOW_IT_WORKS, howItWorks);

        class_1799 back = new class_1799(class_1802.field_8691);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.market.back"));
        infoContainer.method_5447(SLOT_BACK, back);
        infoContainer.method_5431();
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only slot 8, clicked by a class_3222 player, leaves for the hub. Every other click,
        // including any on the client instance, takes the default path, where every slot is a
        // NonPickableSlot.
        if (slotIndex == SLOT_BACK && player instanceof class_3222 serverPlayer) {
            serverPlayer.method_7346();
            VEconomyHubMenu.openFor(serverPlayer);
            return;
        }
        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /**
     * Both overrides return false for every player and stack, so these slots only display what
     * fillSlots put there.
     */
    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
