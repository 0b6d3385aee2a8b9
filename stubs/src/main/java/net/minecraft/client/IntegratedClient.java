// Stand-in for the client half of Minecraft's integrated game (no single Minecraft class): one client playing as the acting
// player; menus the server opens for him become client menus and screens, and the console's client verbs act on it.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2625;
import net.minecraft.class_2815;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9779;
import net.minecraft.client.gui.screen.ingame.SignEditScreen;
import net.minecraft.server.Integrated;

public final class IntegratedClient implements Integrated.Client {
    /** Pixels per scaled unit of screen.png. */
    public static final int SCALE = 2;
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("ESCAPE", 256), Map.entry("ENTER", 257),
            Map.entry("TAB", 258), Map.entry("BACKSPACE", 259), Map.entry("SPACE", 32), Map.entry("RIGHT", 262), Map.entry("LEFT", 263),
            Map.entry("DOWN", 264), Map.entry("UP", 265), Map.entry("PAGE_UP", 266), Map.entry("PAGE_DOWN", 267));
    private static class_3222 serverPlayer;
    private static final Map<class_3222, Object[]> CLIENTS = new java.util.HashMap<>();

    /** The console attaches it with Integrated.attachClient(new IntegratedClient()); a sign the player places or uses opens his editor. */
    public IntegratedClient() {
        class_2625.editorOpener = (player, sign) -> {
            if (player == Integrated.clientPlayer()) client().method_1507(new SignEditScreen(sign, true, false));
        };
    }

    /** The client, playing as the acting player: when the acting player changes, his own client (player, world, screen) is
     *  taken up again where he left it, or made anew (no screen) the first time. */
    private static class_310 client() {
        class_310 mc = class_310.method_1551();
        class_3222 player = Integrated.clientPlayer();
        if (player != null && player != serverPlayer) {
            if (serverPlayer != null) CLIENTS.put(serverPlayer, new Object[] {mc.field_1687, mc.field_1724, mc.field_1755});
            serverPlayer = player;
            Object[] kept = CLIENTS.remove(player);
            if (kept != null) { mc.field_1687 = (class_638) kept[0]; mc.field_1724 = (class_746) kept[1]; mc.field_1755 = (class_437) kept[2]; return mc; }
            mc.field_1755 = null;
            class_638 world = new class_638();
            world.registryManager = player.method_37908().method_30349();
            mc.field_1687 = world;
            mc.field_1724 = new class_746(world, player.method_7334());
            world.players.add(mc.field_1724);
            copyInventory(player, mc.field_1724);
        }
        return mc;
    }

    private static void copyInventory(class_3222 from, class_746 to) {
        class_1661 source = from.method_31548(), target = to.method_31548();
        for (int i = 0; i < source.method_5439(); i++) target.method_5447(i, source.method_5438(i).method_7972());
    }

    /** The client builds its menu of the type (from the opening data through the type's codec, for an extended type) and
     *  shows the screen registered for the type. */
    @Override
    public void opened(class_3222 player, class_1703 serverHandler, Object factory) {
        class_310 mc = client();
        class_746 me = mc.field_1724;
        class_3917<?> type = serverHandler.getType();
        if (type == null) return;
        class_1703 menu = type instanceof ExtendedScreenHandlerType<?, ?> extended && factory instanceof ExtendedScreenHandlerFactory<?> opener
                ? extended.openClient(serverHandler.field_7763, me.method_31548(), player, opener)
                : type.create(serverHandler.field_7763, me.method_31548());
        class_437 screen = class_3929.create(type, menu, me.method_31548(), ((class_3908) factory).method_5476());
        if (screen == null) return;
        me.field_7512 = menu;
        mc.method_1507(screen);
        sync(serverHandler);
    }

    /** The server's menu contents (slots, cursor, properties) and the player's inventory reach the client. */
    @Override
    public void sync(class_1703 serverHandler) {
        class_746 me = client().field_1724;
        copyInventory(serverPlayer, me);
        class_1703 menu = me.field_7512;
        if (menu == me.playerScreenHandler || menu.field_7763 != serverHandler.field_7763) return;
        for (int i = 0; i < Math.min(menu.field_7761.size(), serverHandler.field_7761.size()); i++)
            menu.method_7611(i).method_53512(serverHandler.method_7611(i).method_7677().method_7972());
        menu.method_34254(serverHandler.method_34255().method_7972());
        for (int i = 0; i < Math.min(menu.properties().size(), serverHandler.properties().size()); i++)
            menu.properties().get(i).method_17404(serverHandler.properties().get(i).method_17407());
    }

    /** The server closed the menu: its screen closes without telling the server. */
    @Override
    public void closed() {
        class_310 mc = client();
        mc.serverClosing = true;
        try {
            mc.method_1507(null);
        } finally {
            mc.serverClosing = false;
        }
    }

    @Override
    public void receive(class_8710 payload) {
        client();
        ClientPlayNetworking.deliver(payload);
    }

    // ---- the console's client verbs; each returns the lines to print ----

    /** `screen`: the HUD, then the open screen, drawn into runFolder/screen.png; the texts (and [item id]s) drawn. */
    public static List<String> screen(Path runFolder) throws IOException {
        class_310 mc = client();
        class_332 context = new class_332(mc.width, mc.height, SCALE);
        HudRenderCallback.EVENT.invoker().onHudRender(context, class_9779.ZERO);
        class_437 screen = mc.field_1755;
        if (screen != null) screen.method_25394(context, -1, -1, 0);
        context.write(runFolder.resolve("screen.png"));
        List<String> lines = new ArrayList<>();
        lines.add(screen == null ? "(no screen)" : "screen " + screen.getClass().getSimpleName() + ": " + class_327.strip(screen.getTitle().getString()));
        for (String text : context.texts()) lines.add("  " + text);
        class_1799 floating = mc.field_1773.floatingItem;
        if (floating != null) lines.add("floating item: " + class_7923.field_41178.method_10221(floating.method_7909()));
        mc.field_1773.floatingItem = null;
        return lines;
    }

    /** A frame of the open screen is drawn (widgets update as the player would see them), then its visible widgets of that kind. */
    private static <T> List<T> widgets(class_437 screen, Class<T> kind) {
        screen.method_25394(new class_332(screen.field_22789, screen.field_22790, 1), -1, -1, 0);
        List<T> found = new ArrayList<>();
        for (class_364 child : screen.children()) if (kind.isInstance(child) && ((class_339) child).visible) found.add(kind.cast(child));
        return found;
    }

    private static String label(class_339 widget) { return class_327.strip(widget.method_25369().getString()); }

    /** `press LABEL`: a click on the button whose label is LABEL (else the first one containing it). */
    public static List<String> press(String label) {
        class_437 screen = client().field_1755;
        if (screen == null) return List.of("no screen is open");
        List<class_4185> buttons = widgets(screen, class_4185.class);
        class_4185 button = buttons.stream().filter(b -> label(b).equalsIgnoreCase(label)).findFirst()
                .or(() -> buttons.stream().filter(b -> label(b).toLowerCase(Locale.ROOT).contains(label.toLowerCase(Locale.ROOT))).findFirst())
                .orElse(null);
        if (button == null) return List.of("no button \"" + label + "\"; buttons: " + String.join(", ", buttons.stream().map(IntegratedClient::label).toList()));
        if (!button.field_22763) return List.of("button \"" + label(button) + "\" is inactive");
        screen.method_25402(button.method_46426() + button.method_25368() / 2.0, button.method_46427() + button.method_25364() / 2.0, 0);
        return List.of();
    }

    /** `type N TEXT`: the N-th (from 1) text field takes the focus and the text. */
    public static List<String> type(int n, String text) {
        class_437 screen = client().field_1755;
        if (screen == null) return List.of("no screen is open");
        List<class_342> fields = widgets(screen, class_342.class);
        if (n < 1 || n > fields.size()) return List.of("no text field " + n + " (the screen has " + fields.size() + ")");
        screen.setFocused(fields.get(n - 1));
        fields.get(n - 1).method_1852(text);
        return List.of();
    }

    /** `key O`: the key goes to the open screen; if the screen does not use it, the key bindings of that key are pressed.
     *  Then one client tick. */
    public static List<String> key(String name) {
        class_310 mc = client();
        String upper = name.toUpperCase(Locale.ROOT);
        int code;
        if (KEYS.containsKey(upper)) code = KEYS.get(upper);
        else if (upper.length() == 1) code = upper.charAt(0);
        else if (upper.matches("[0-9]+")) code = Integer.parseInt(upper);
        else return List.of("unknown key " + name);
        if (mc.field_1755 == null || !mc.field_1755.method_25404(code, 0, 0))
            for (class_304 binding : KeyBindingHelper.registered()) if (binding.code == code) binding.press();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        return List.of();
    }

    /** `click SLOT [BUTTON] [ACTION]`: the menu's screen takes the slot click as from the mouse; with no menu screen (a menu
     *  type without one), the click goes straight to the server's menu. */
    public static List<String> click(int slot, int button, class_1713 action) {
        class_310 mc = client();
        class_3222 player = Integrated.clientPlayer();
        if (mc.field_1755 instanceof class_465<?> screen) screen.clickSlot(slot, button, action);
        else if (player != null && player.field_7512 != player.playerScreenHandler) mc.field_1724.field_3944.clickSlot(player.field_7512.field_7763, slot, button, action);
        else return List.of("no menu is open");
        return List.of();
    }

    /** `close`: Escape on the open screen; with no screen but a server menu open, the menu is closed as the client does. */
    public static List<String> close() {
        class_310 mc = client();
        class_3222 player = Integrated.clientPlayer();
        if (mc.field_1755 != null) mc.field_1755.method_25404(256, 0, 0);
        else if (player != null && player.field_7512 != player.playerScreenHandler) mc.field_1724.field_3944.method_52787(new class_2815(player.field_7512.field_7763));
        else return List.of("no menu is open");
        return List.of();
    }

    /** `creative TAB`: the creative inventory opens on that tab (only `functional`); its entries are collected as the game
     *  builds it, each listener registered for the tab given the collector. */
    public static List<String> creative(String tab) {
        if (!tab.equals("functional")) return List.of("unknown creative tab " + tab);
        List<String> lines = new ArrayList<>();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoker()
                .modifyEntries(item -> lines.add("  " + class_7923.field_41178.method_10221(item.asItem())));
        return lines.isEmpty() ? List.of("(the tab has no entries)") : lines;
    }

    /** `sign X Y Z l1|l2|l3|l4`: the game opens the sign's editor; only if it opened, the player writes the lines and is done. */
    public static List<String> editSign(class_2625 sign, String[] lines) {
        class_310 mc = client();
        SignEditScreen editor = new SignEditScreen(sign, true, false);
        mc.method_1507(editor);
        if (mc.field_1755 != editor) return List.of("(the sign editor did not open; the sign reads: " + String.join(" | ", sign.method_49853().lines()) + ")");
        for (int i = 0; i < 4; i++) editor.setLine(i, i < lines.length ? lines[i] : "");
        editor.method_25419();
        return List.of();
    }
}
