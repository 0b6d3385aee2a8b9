/*
 * Builds a nine-slot, read-only bounty board on the server: up to six wanted entries sorted by
 * amount, a rules item that shows the current BountyConfig values, and a back button. The
 * constructor fills the container before it adds the slots. forceSync rebuilds the contents and
 * pushes them to the client, and a click on the back slot reopens the hub. On the client the
 * server is null, so the slots stay empty until the sync arrives. Every slot sits off-screen and
 * refuses both taking and inserting items.
 */
package net.melvoro.veconomie.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.VEconomieMod;
import net.melvoro.veconomie.data.BountyConfig;
import net.melvoro.veconomie.data.BountyManager;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.PlayerNames;
import net.melvoro.veconomie.utils.FormatUtils;

/**
 * Bounty board: the six highest bounties (as /bounty lists them), the rules
 * applied by BountyEventHandler, and a back button to the hub.
 */
public class BountyInfoMenu extends class_1703 {

    /**
     * Slots 0-5 hold the top bounties, slot 6 the rules and slot 8 the back button; nothing ever
     * fills slot 7, so it stays empty.
     */
    private static final int SLOTS = 9;
    private static final int TOP_BOUNTIES = 6;
    private static final int SLOT_HELP = 6;
    private static final int SLOT_BACK = 8;

    private final class_1277 infoContainer = new class_1277(SLOTS);
    private final MinecraftServer server;

    public BountyInfoMenu(int syncId, class_1661 playerInv) {
        super(VEconomieMod.BOUNTY_INFO_MENU_TYPE, syncId);
        // null côté client : le contenu arrive par la synchro
        this.server = playerInv.field_7546 instanceof class_3222 player ? player.method_5682() : null;
        fillSlots();
        for (int i = 0; i < SLOTS; i++) {
            // The coordinates place these slots far outside the window, but each one still keeps
            // its index for clicks and syncing.
            method_7621(new NonPickableSlot(infoContainer, i, -1000, -1000));
        }
    }

    public void forceSync() {
        // A client-side instance has nothing to rebuild, so only the server copy refreshes and
        // sends its changed slots.
        if (server == null) return;
        fillSlots();
        method_7623();
    }

    private void fillSlots() {
        // Every slot is cleared first, so a shorter bounty list or a disabled system leaves no
        // stale entries behind.
        for (int i = 0; i < SLOTS; i++) {
            infoContainer.method_5447(i, class_1799.field_8037);
        }
        if (server == null) return;
        String currency = EconomyDisplayConfig.getCurrencyName();
        boolean enabled = BountyConfig.isBountyEnabled();

        if (enabled) {
            // Sorted by amount, highest first, then cut to six. For example, bounties of 500, 1200
            // and 800 land in slots 0, 1 and 2 as 1200, 800 and 500.
            List<Map.Entry<UUID, Integer>> top = BountyManager.getAllBounties().entrySet().stream()
                    .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                    .limit(TOP_BOUNTIES)
                    .toList();
            for (int i = 0; i < top.size(); i++) {
                class_1799 wanted = new class_1799(class_1802.field_8398);
                // Each entry is named after the resolved player name, and its lore is one green
                // line with the amount and the currency.
                wanted.method_57379(class_9334.field_49631, class_2561.method_43470(PlayerNames.resolve(server, top.get(i).getKey())));
                wanted.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("§a" + FormatUtils.formatPrice(top.get(i).getValue()) + " " + currency))));
                infoContainer.method_5447(i, wanted);
            }
        }

        // Rules of BountyEventHandler, with the current BountyConfig values
        class_1799 help = new class_1799(class_1802.field_8407);
        help.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.bounty.rules"));
        List<class_2561> rules = new ArrayList<>();
        // When bounties are disabled the wanted list is skipped, but the rules item still shows,
        // with the disabled notice as its first line.
        if (!enabled) {
            rules.add(class_2561.method_43471("command.veconomie.bounty.disabled"));
        }
        rules.add(class_2561.method_43471("gui.veconomie.bounty.rules.claim"));
        // The config stores the percentage as a fraction, so 0.25 renders as "25.0%".
        rules.add(class_2561.method_43469("gui.veconomie.bounty.rules.player_kill",
                String.format("%.1f%%", BountyConfig.getPlayerKillBountyPercent() * 100.0)));
        rules.add(class_2561.method_43469("gui.veconomie.bounty.rules.mob_kill",
                FormatUtils.formatPrice(BountyConfig.getPassiveMobBountyDefault()) + " " + currency));
        // Each configured mob override adds one lore line, in the map's iteration order.
        for (Map.Entry<String, Integer> override : BountyConfig.getMobBountyOverrides().entrySet()) {
            rules.add(class_2561.method_43469("gui.veconomie.bounty.rules.mob_override",
                    override.getKey(), FormatUtils.formatPrice(override.getValue()) + " " + currency));
        }
        help.method_57379(class_9334.field_49632, new class_9290(rules));
        infoContainer.method_5447(SLOT_HELP, help);

        class_1799 back = new class_1799(class_1802.field_8691);
        back.method_57379(class_9334.field_49631, class_2561.method_43471("gui.veconomie.market.back"));
        infoContainer.method_5447(SLOT_BACK, back);
        infoContainer.method_5431();
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only a server player's click on the back slot navigates. Any other click goes to the
        // default handling, where the slots' refusals keep items from moving.
        if (slotIndex == SLOT_BACK && player instanceof class_3222 serverPlayer) {
            serverPlayer.method_7346();
            VEconomyHubMenu.openFor(serverPlayer);
            return;
        }
        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // Shift-clicks move nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    private static final class NonPickableSlot extends class_1735 {
        NonPickableSlot(class_1263 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        /**
         * Both take and insert are refused, which makes every slot display-only.
         */
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
