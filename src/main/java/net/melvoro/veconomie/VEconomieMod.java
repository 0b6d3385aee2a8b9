/*
 * Sets up the veconomie economy mod on a Fabric server. While the class loads, it registers the
 * mod's menu types. onInitialize then connects the economy API, shop chests, networking, chat
 * commands and event handlers to Fabric's lifecycle, connection and tick events. Once the server
 * has started, onServerStarted points each data manager at the world directory and starts the shop
 * ledger, shop migration and economy API, in that order. Each join prepares the player's shop and
 * playtime state, and the tick handler refreshes the scoreboard and pays a playtime reward from
 * the tax pool once per minute.
 */
package net.melvoro.veconomie;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3902;
import net.minecraft.class_3917;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;
import net.melvoro.veconomie.api.EconomyApi;
import net.melvoro.veconomie.commands.BountyCommand;
import net.melvoro.veconomie.commands.BuyCommand;
import net.melvoro.veconomie.commands.CancelOrderCommand;
import net.melvoro.veconomie.commands.ExchangeCommand;
import net.melvoro.veconomie.commands.FulfillOrderCommand;
import net.melvoro.veconomie.commands.JobsCommand;
import net.melvoro.veconomie.commands.MarketCommand;
import net.melvoro.veconomie.commands.MarketInfoCommand;
import net.melvoro.veconomie.commands.MarketPriceCommand;
import net.melvoro.veconomie.commands.PayCommand;
import net.melvoro.veconomie.commands.PlaceBuyOrderCommand;
import net.melvoro.veconomie.commands.PricesCommand;
import net.melvoro.veconomie.commands.ReloadPricesCommand;
import net.melvoro.veconomie.commands.SellCommand;
import net.melvoro.veconomie.commands.ShopCommand;
import net.melvoro.veconomie.commands.StockCommand;
import net.melvoro.veconomie.commands.TaxCommand;
import net.melvoro.veconomie.commands.TaxRateCommand;
import net.melvoro.veconomie.commands.TopCommand;
import net.melvoro.veconomie.commands.VCoinsAdminCommand;
import net.melvoro.veconomie.commands.VCoinsCommand;
import net.melvoro.veconomie.commands.VecoCommand;
import net.melvoro.veconomie.commands.WithdrawCommand;
import net.melvoro.veconomie.data.BountyConfig;
import net.melvoro.veconomie.data.BountyManager;
import net.melvoro.veconomie.data.EconomyDisplayConfig;
import net.melvoro.veconomie.data.ItemPriceManager;
import net.melvoro.veconomie.data.MoneyManager;
import net.melvoro.veconomie.data.PlayerNames;
import net.melvoro.veconomie.data.PlaytimeManager;
import net.melvoro.veconomie.data.StockManager;
import net.melvoro.veconomie.data.TaxManager;
import net.melvoro.veconomie.events.BountyEventHandler;
import net.melvoro.veconomie.events.JobDisplayEventHandler;
import net.melvoro.veconomie.events.ShopEventHandler;
import net.melvoro.veconomie.gui.BountyInfoMenu;
import net.melvoro.veconomie.gui.BuyOrdersMenu;
import net.melvoro.veconomie.gui.JobProgressMenu;
import net.melvoro.veconomie.gui.JobSelectMenu;
import net.melvoro.veconomie.gui.MarketMenu;
import net.melvoro.veconomie.gui.SellMenu;
import net.melvoro.veconomie.gui.StockMenu;
import net.melvoro.veconomie.gui.TaxInfoMenu;
import net.melvoro.veconomie.gui.VEconomyHubMenu;
import net.melvoro.veconomie.job.JobManager;
import net.melvoro.veconomie.job.JobProgressHandler;
import net.melvoro.veconomie.job.JobType;
import net.melvoro.veconomie.job.PerkManager;
import net.melvoro.veconomie.job.WeaponMasteryManager;
import net.melvoro.veconomie.market.MarketManager;
import net.melvoro.veconomie.network.VEconomieNetwork;
import net.melvoro.veconomie.shop.ShopManager;
import net.melvoro.veconomie.shop.chest.ShopChests;
import net.melvoro.veconomie.shop.chest.ShopLedger;
import net.melvoro.veconomie.shop.chest.ShopMigration;
import net.melvoro.veconomie.utils.FormatUtils;
import net.melvoro.veconomie.utils.ScoreboardUtils;

import org.slf4j.Logger;

public class VEconomieMod implements ModInitializer {
    public static final String MOD_ID = "veconomie";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Stays null until onServerStarted stores the running server.
     */
    private static MinecraftServer server = null;

    /**
     * Each menu type is created and registered in a static initializer, so registration happens
     * when this class loads, before onInitialize runs. The types built on class_3902 carry no open
     * data, so the factory ignores data and uses only the sync id and inventory.
     */
    public static final ExtendedScreenHandlerType<VEconomyHubMenu, class_3902> HUB_MENU_TYPE =
            register("veconomy_hub", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new VEconomyHubMenu(syncId, inv),
                    class_9139.method_56431(class_3902.field_17274)
            ));

    public static final ExtendedScreenHandlerType<TaxInfoMenu, class_3902> TAX_INFO_MENU_TYPE =
            register("tax_info", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new TaxInfoMenu(syncId, inv),
                    class_9139.method_56431(class_3902.field_17274)
            ));

    public static final ExtendedScreenHandlerType<BountyInfoMenu, class_3902> BOUNTY_INFO_MENU_TYPE =
            register("bounty_info", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new BountyInfoMenu(syncId, inv),
                    class_9139.method_56431(class_3902.field_17274)
            ));

    /**
     * The codec carries the open data from server to client, and the factory rebuilds the menu
     * there with the same page and page count.
     */
    public static final ExtendedScreenHandlerType<JobSelectMenu, JobSelectMenu.OpenData> JOB_SELECT_MENU_TYPE =
            register("job_select", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new JobSelectMenu(syncId, inv, data.page(), data.totalPages()),
                    JobSelectMenu.OpenData.CODEC
            ));

    /**
     * The job is sent as an id and turned back into a JobType with JobType.fromId when the client
     * builds the menu.
     */
    public static final ExtendedScreenHandlerType<JobProgressMenu, JobProgressMenu.OpenData> JOB_PROGRESS_MENU_TYPE =
            register("job_progress", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new JobProgressMenu(syncId, inv, JobType.fromId(data.jobId())),
                    JobProgressMenu.OpenData.CODEC
            ));

    public static final ExtendedScreenHandlerType<MarketMenu, MarketMenu.OpenData> MARKET_MENU_TYPE =
            register("market", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new MarketMenu(syncId, inv, data.page(), data.totalPages()),
                    MarketMenu.OpenData.CODEC
            ));

    public static final ExtendedScreenHandlerType<StockMenu, StockMenu.OpenData> STOCK_MENU_TYPE =
            register("stock", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new StockMenu(syncId, inv, data.page(), data.totalPages()),
                    StockMenu.OpenData.CODEC
            ));

    /**
     * Besides paging, the open data also carries the filter, which is passed into BuyOrdersMenu.
     */
    public static final ExtendedScreenHandlerType<BuyOrdersMenu, BuyOrdersMenu.OpenData> BUY_ORDERS_MENU_TYPE =
            register("buy_orders", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new BuyOrdersMenu(syncId, inv, data.page(), data.filter(), data.totalPages()),
                    BuyOrdersMenu.OpenData.CODEC
            ));

    public static final ExtendedScreenHandlerType<SellMenu, class_3902> SELL_MENU_TYPE =
            register("sell", new ExtendedScreenHandlerType<>(
                    (syncId, inv, data) -> new SellMenu(syncId, inv),
                    class_9139.method_56431(class_3902.field_17274)
            ));

    /**
     * Both counters are instance fields; they keep counting across ticks because onServerTick is
     * registered as a method reference on this same instance.
     */
    private int tickCounter = 0;
    private int playtimeTickCounter = 0;

    /**
     * The two arrays are parallel: index i pairs a milestone in minutes with its reward, e.g. 12
     * minutes pays 10. The loop reads both by the first array's length, so they must stay the same
     * length, and they must stay in ascending order for the milestone bookkeeping to work.
     */
    public static final int[] PLAYTIME_MILESTONES_MINUTES = {3, 6, 12};
    public static final int[] PLAYTIME_MILESTONE_AMOUNTS = {5, 5, 10};
    public static final int VC_PER_MINUTE = 1;

    /**
     * Registers the type under the id veconomie:path and returns the same object, so a field
     * initializer can register and store it in one expression.
     */
    private static <T extends class_3917<?>> T register(String path, T type) {
        return class_2378.method_10230(class_7923.field_41187, class_2960.method_60655(MOD_ID, path), type);
    }

    @Override
    public void onInitialize() {
        // EconomyApi.stop runs both as the server starts up and as it shuts down, while
        // EconomyApi.start runs only at the end of onServerStarted, after every manager has its
        // save file.
        EconomyApi.register();
        ServerLifecycleEvents.SERVER_STARTING.register(s -> EconomyApi.stop());
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> EconomyApi.stop());
        ShopChests.register();
        VEconomieNetwork.register();

        // This callback registers all chat commands on the dispatcher it is given, each time
        // Fabric fires the command registration event.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            BountyCommand.register(dispatcher);
            BuyCommand.register(dispatcher);
            ExchangeCommand.register(dispatcher);
            MarketCommand.register(dispatcher);
            MarketPriceCommand.register(dispatcher);
            MarketInfoCommand.register(dispatcher);
            PayCommand.register(dispatcher);
            PlaceBuyOrderCommand.register(dispatcher);
            FulfillOrderCommand.register(dispatcher);
            CancelOrderCommand.register(dispatcher);
            PricesCommand.register(dispatcher);
            ReloadPricesCommand.register(dispatcher);
            SellCommand.register(dispatcher);
            ShopCommand.register(dispatcher);
            StockCommand.register(dispatcher);
            TaxCommand.register(dispatcher);
            TaxRateCommand.register(dispatcher);
            TopCommand.register(dispatcher);
            VCoinsCommand.register(dispatcher);
            VCoinsAdminCommand.register(dispatcher);
            JobsCommand.register(dispatcher);
            VecoCommand.register(dispatcher);
            WithdrawCommand.register(dispatcher);
        });

        // The server-start, join and tick hooks are instance methods, so they share this object's
        // tick counters.
        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, s) -> onPlayerJoin(handler.method_32311()));
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Shop migration and the event handlers register their own listeners; the handlers are
        // created once here and never stored.
        ShopMigration.register();
        ShopEventHandler.register();
        new BountyEventHandler().register();
        new JobDisplayEventHandler().register();
        new JobProgressHandler().register();
        new PerkManager().register();
        new WeaponMasteryManager().register();
    }

    /**
     * Order on join: the shop ledger recovers the player first, the name is recorded and playtime
     * state reset next, and the full shop sync is sent last.
     */
    private void onPlayerJoin(class_3222 player) {
        ShopLedger.recoverPlayer(player);
        PlayerNames.remember(player);
        PlaytimeManager.resetPlayer(player.method_5667());
        ShopManager.sendFullSyncToPlayer(player);
    }

    /**
     * Every setSaveFile call takes the same world directory. The managers are configured one at a
     * time, and the later steps depend on the earlier ones.
     */
    private void onServerStarted(MinecraftServer s) {
        server = s;
        Path worldDir = s.method_27050(class_5218.field_24188);
        PlayerNames.load(worldDir);
        MoneyManager.setSaveFile(worldDir);
        ShopLedger.start(s);
        TaxManager.setSaveFile(worldDir);
        BountyManager.setSaveFile(worldDir);
        BountyConfig.setSaveFile(worldDir);
        EconomyDisplayConfig.setSaveFile(worldDir);
        PlaytimeManager.setSaveFile(worldDir);
        ItemPriceManager.setSaveFile(worldDir);
        StockManager.setSaveFile(worldDir);
        // MarketManager gets its registry lookup before its save file is set.
        MarketManager.setRegistryLookup(s.method_30611());
        MarketManager.setSaveFile(worldDir);
        ShopManager.setSaveFile(worldDir);
        ShopMigration.start(s);
        JobManager.setSaveFile(worldDir);
        JobManager.setServer(s);
        // Runs after ItemPriceManager and JobManager have their save files and server, using the
        // same registry lookup as the market.
        ItemPriceManager.ensureJobItemsHavePrices(s.method_30611());
        // Refreshes the scoreboard once at startup instead of waiting for the first 200-tick
        // cycle.
        ScoreboardUtils.updateTop5MoneyScoreboard(s);
        // The economy API starts last, once all managers above are configured.
        EconomyApi.start(s);
    }

    private void onServerTick(MinecraftServer s) {
        tickCounter++;
        // At the standard 20 ticks per second, 200 ticks refreshes the scoreboard every 10
        // seconds. The counter resets to 0 after each refresh.
        if (tickCounter >= 200) {
            tickCounter = 0;
            ScoreboardUtils.updateTop5MoneyScoreboard(s);
        }

        // 1200 ticks is one minute of play
        playtimeTickCounter++;
        if (playtimeTickCounter >= 1200) {
            playtimeTickCounter = 0;
            // The minute counter is shared by the whole server, not kept per player, so every
            // player online at that tick earns a full minute, even one who joined a few ticks
            // earlier.
            for (class_3222 player : s.method_3760().method_14571()) {
                processPlaytimeReward(player);
            }
        }
    }

    /**
     * Credits one minute of playtime, pays the per-minute coin from the tax pool, then pays any
     * milestones now reached. Every payout comes out of the tax pool, so no coins are paid when it
     * cannot cover them.
     */
    private void processPlaytimeReward(class_3222 player) {
        UUID uuid = player.method_5667();

        // Playtime is added before the totals are read, so this minute counts toward the message
        // and the milestone checks.
        PlaytimeManager.addPlayTime(uuid, 60);

        int totalMinutes = PlaytimeManager.getTotalPlayTimeMinutes(uuid);
        int lastMilestone = PlaytimeManager.getLastMilestoneMinutes(uuid);

        // If the tax pool cannot cover VC_PER_MINUTE, the player gets nothing for this minute, but
        // the playtime added above still counts.
        if (TaxManager.tryRemoveTax(VC_PER_MINUTE)) {
            MoneyManager.addBalance(uuid, VC_PER_MINUTE);
            player.method_7353(class_2561.method_43470("§aTax redistribution (" + totalMinutes + " minutes played): + " +
                    FormatUtils.formatPrice(VC_PER_MINUTE) + " " + EconomyDisplayConfig.getCurrencyName()), false);
        }

        for (int i = 0; i < PLAYTIME_MILESTONES_MINUTES.length; i++) {
            int milestone = PLAYTIME_MILESTONES_MINUTES[i];
            int amount = PLAYTIME_MILESTONE_AMOUNTS[i];

            // lastMilestone is read once before the loop, which works only because the milestones
            // ascend. Example: last 0 and total 6 pays milestone 3 (5) and milestone 6 (5) in the
            // same pass, and ends with last set to 6.
            if (lastMilestone < milestone && totalMinutes >= milestone) {
                if (TaxManager.tryRemoveTax(amount)) {
                    MoneyManager.addBalance(uuid, amount);
                    PlaytimeManager.setLastMilestoneMinutes(uuid, milestone);
                    player.method_7353(class_2561.method_43470("§aTax redistribution (" + milestone + " minutes played): + " +
                            FormatUtils.formatPrice(amount) + " " + EconomyDisplayConfig.getCurrencyName()), false);
                } else {
                    // The loop stops at the first milestone the pool cannot pay, so the stored
                    // milestone stays below it and it is tried again next minute. Example: last 3,
                    // total 12 and a pool of 7 pays milestone 6 (5), leaving 2; milestone 12 then
                    // needs 10 and fails, so it is retried later.
                    break;
                }
            }
        }
    }
}
