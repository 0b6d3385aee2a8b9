package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.client.IntegratedClient;

/** Stand-in server console (the start): the host side of the game, reading the verbs of shared/console.md. */
public final class Console {
    /** Where every line sent to a player or a command source is printed. */
    public static PrintStream out = System.out;

    private static MinecraftServer server;
    private static class_3218 world;
    private static class_3222 acting;
    private static Path runFolder;

    private Console() {}

    public static void main(String[] args) throws Exception {
        Path worldDir = Path.of(args.length > 0 ? args[0] : "run/world").toAbsolutePath();
        Files.createDirectories(worldDir);
        runFolder = worldDir.getParent();
        server = new MinecraftServer(worldDir);
        world = server.method_3738().iterator().next();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        // Command listeners get null where the game passes its command registry access, so a
        // listener that builds item or block arguments from it has nothing to read them from.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(), null,
                CommandRegistrationCallback.Environment.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        Integrated.attachClient(new IntegratedClient());
        out.println("[Server] started on " + worldDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.stopped && (line = in.readLine()) != null) {
            String typed = line.stripLeading(); // a text to complete keeps its trailing space
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                run(line.startsWith("suggest ") ? typed : line);
            } catch (RuntimeException e) {
                out.println("[Console] " + e);
            }
        }
        // Only SERVER_STOPPING fires here; Fabric's SERVER_STOPPED, which the game fires once the
        // server has shut down, never does.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.method_3760().saveAll();
        for (class_3218 w : server.method_3738()) w.saveAll();
        out.println("[Server] stopped");
        out.flush();
        System.exit(0);
    }

    private static void run(String line) throws Exception {
        if (line.startsWith("/")) { command(player().method_5671(), line); return; }
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "leave" -> leave(online(w[1]));
            case "as" -> setActing(online(w[1]));
            case "console" -> command(server.getCommandSource(), line.substring(8).strip());
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "stop" -> server.method_3747(false);
            case "give" -> give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "hold" -> { player().method_31548().selectedSlot = Integer.parseInt(w[1]); sync(); }
            case "inv" -> inventory();
            case "setblock" -> setblock(pos(w, 1), w[4], Arrays.copyOfRange(w, 5, w.length));
            case "sign" -> sign(pos(w, 1), line.split(" +", 5)[4]);
            case "look" -> player().lookingAt = pos(w, 1);
            case "use" -> use(pos(w, 1), face(w, 4));
            case "place" -> place(pos(w, 1), face(w, 4));
            // Attacking only fires the Fabric callback: the block takes no mining damage and no
            // break follows, unlike a player's attack in the game.
            case "attack" -> AttackBlockCallback.EVENT.invoker().interact(player(), world, class_1268.MAIN_HAND, pos(w, 1), class_2350.UP);
            case "break" -> breakBlock(pos(w, 1));
            case "explode" -> class_1927.detonate(world, num(w, 1) + 0.5, num(w, 2) + 0.5, num(w, 3) + 0.5, w.length > 4 ? Float.parseFloat(w[4]) : 4f);
            case "walk" -> walk(Integer.parseInt(w[1]));
            case "kill" -> kill(w[1], w.length > 2 ? w[2] : "1");
            case "breed" -> breed(w[1]);
            case "trade" -> trade();
            case "menu" -> menu();
            case "click" -> print(IntegratedClient.click(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 0,
                    slotAction(w.length > 3 ? w[3].toUpperCase() : "PICKUP")));
            case "close" -> { // with no menu open, the player closes his own inventory screen
                if (player().field_7512 == player().playerScreenHandler) player().method_7346(); else print(IntegratedClient.close());
                sync();
            }
            case "screen" -> print(IntegratedClient.screen(runFolder));
            case "press" -> print(IntegratedClient.press(line.substring(6).strip()));
            case "type" -> print(IntegratedClient.type(Integer.parseInt(w[1]), line.split(" +", 3).length > 2 ? line.split(" +", 3)[2] : ""));
            case "key" -> print(IntegratedClient.key(w[1]));
            case "creative" -> print(IntegratedClient.creative(w[1]));
            case "suggest" -> suggest(line.substring(Math.min(8, line.length())));
            case "sidebar" -> sidebar();
            case "tab" -> tab();
            case "effects" -> effects();
            case "api" -> api(w);
            default -> out.println("[Console] unknown verb: " + w[0]);
        }
    }

    private static void command(class_2168 source, String line) {
        try {
            server.getCommandDispatcher().execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
        sync();
    }

    private static void join(String name, boolean op) {
        class_3222 p = new class_3222(server, world, name);
        if (op) p.permissionLevel = 4;
        p.setPosition(0.5, 64, 0.5); // the world spawn
        server.method_3760().add(p);
        if (acting == null) setActing(p);
        // Only JOIN fires here; Fabric's INIT, which the game fires before it for each connection,
        // is never fired.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, payload -> ServerPlayNetworking.send(p, payload), server);
        out.println("[Server] " + name + " joined the game");
    }

    private static void leave(class_3222 p) {
        if (p.field_7512 != p.playerScreenHandler) p.method_7346();
        // Leaving fires no DISCONNECT event, unlike a player leaving the game, so listeners that
        // clean up on disconnect are not called.
        server.method_3760().remove(p);
        if (p == acting) setActing(server.method_3760().method_14571().isEmpty() ? null : server.method_3760().method_14571().get(0));
        out.println("[Server] " + p.method_7334().getName() + " left the game");
    }

    private static void setActing(class_3222 p) {
        acting = p;
        Integrated.setClientPlayer(p);
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickCount++;
            // A tick here ticks only the online players, not the worlds or their entities, and
            // fires only END_SERVER_TICK; the game also fires START_SERVER_TICK before each tick.
            for (class_3222 p : List.copyOf(server.method_3760().method_14571())) p.tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
        sync();
    }

    /** The server sends changed menu contents after each action, as the game does every tick. */
    private static void sync() {
        for (class_3222 p : server.method_3760().method_14571()) p.field_7512.method_7623();
    }

    private static void give(String id, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id.contains(":") ? id : "minecraft:" + id));
        class_1799 stack = new class_1799(item, count);
        if (stack.method_7960()) { out.println("[Console] unknown item: " + id); return; }
        player().method_31548().method_7394(stack);
        if (!stack.method_7960()) out.println("[Console] inventory full, " + stack.method_7947() + " left over");
        sync();
    }

    private static void inventory() {
        class_1661 inv = player().method_31548();
        out.println("[Console] selected slot " + inv.selectedSlot);
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960()) out.println("  " + i + ": " + class_7923.field_41178.method_10221(s.method_7909()) + " x" + s.method_7947()
                    + " \"" + s.method_7964().getString() + "\"");
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setblock(class_2338 pos, String id, String[] props) {
        class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(id.contains(":") ? id : "minecraft:" + id));
        class_2680 state = block.method_9564();
        for (String value : props) {
            for (class_2769 property : state.method_28501()) {
                if (property.parse(value).isPresent()) { state = (class_2680) state.method_11657(property, (Comparable) property.parse(value).get()); break; }
            }
        }
        world.method_8652(pos, state, 3);
    }

    private static void sign(class_2338 pos, String text) {
        if (!(world.method_8321(pos) instanceof class_2625 sign)) { out.println("[Console] no sign at " + pos); return; }
        print(IntegratedClient.editSign(sign, text.split("\\|", -1)));
    }

    private static void use(class_2338 pos, class_2350 face) {
        class_3965 hit = new class_3965(pos, face);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player(), world, class_1268.MAIN_HAND, hit);
        if (result == class_1269.field_5811) {
            class_2680 state = world.method_8320(pos);
            state.method_26204().use(state, world, pos, player(), hit);
        }
        sync();
    }

    private static void place(class_2338 pos, class_2350 face) {
        class_3965 hit = new class_3965(pos, face);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player(), world, class_1268.MAIN_HAND, hit);
        if (result == class_1269.field_5811 && player().method_6047().method_7909() instanceof class_1747 item) {
            item.place(new class_1750(player(), class_1268.MAIN_HAND, hit));
        }
        sync();
    }

    private static void breakBlock(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_2586 entity = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player(), pos, state, entity)) return;
        // The block is removed with drops turned off, so nothing comes out, unlike a survival
        // player's break in the game.
        world.method_22352(pos, false);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player(), pos, state, entity);
    }

    /** One block every 5 ticks, a walking pace. */
    private static void walk(int blocks) {
        for (int i = 0; i < blocks; i++) {
            class_3222 p = player();
            p.setPosition(p.method_23317() + 1, p.method_23318(), p.method_23321());
            tick(5);
        }
    }

    private static void kill(String what, String arg) {
        class_3222 killer = player();
        if (what.equals("player")) {
            online(arg).method_6078(new class_1282(killer));
            return;
        }
        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(what.contains(":") ? what : "minecraft:" + what));
        for (int i = 0; i < Integer.parseInt(arg); i++) {
            // Each victim is created but never added to the world before it dies, so it exists
            // nowhere in the world.
            if (!(type.create(world) instanceof class_1309 victim)) { out.println("[Console] can't kill " + what); return; }
            victim.setPosition(killer.method_23317() + 2, killer.method_23318(), killer.method_23321());
            victim.method_6078(new class_1282(killer));
        }
    }

    private static void breed(String what) {
        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(what.contains(":") ? what : "minecraft:" + what));
        if (!(type.create(world) instanceof class_1429 a) || !(type.create(world) instanceof class_1429 b)) {
            out.println("[Console] can't breed " + what);
            return;
        }
        class_3222 p = player();
        a.setPosition(p.method_23317() + 2, p.method_23318(), p.method_23321());
        b.setPosition(p.method_23317() + 2, p.method_23318(), p.method_23321() + 1);
        // Both animals are created but never added to the world, and neither is put in love mode
        // first; breeding is called on them directly.
        a.method_24650(world, b);
    }

    private static void trade() {
        class_3988 villager = (class_3988) class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:villager")).create(world);
        class_3222 p = player();
        villager.setPosition(p.method_23317() + 1, p.method_23318(), p.method_23321());
        class_1799 emeralds = new class_1799(class_1802.field_8687, 1);
        class_1661 inv = p.method_31548();
        int slot = 0;
        while (slot < inv.method_5439() && !inv.method_5438(slot).isOf(class_1802.field_8687)) slot++;
        if (slot == inv.method_5439()) { out.println("[Console] no emerald to pay the villager"); return; }
        inv.method_5438(slot).method_7934(1);
        class_1727 output = new class_1727(p, villager, new class_1914(emeralds, class_1799.field_8037, new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654("minecraft:wheat")), 1)));
        class_1799 bought = output.method_7677().method_7972();
        output.method_7667(p, bought);
        p.method_31548().method_7394(bought);
        sync();
    }

    private static void menu() {
        class_1703 handler = player().field_7512;
        out.println("[Console] menu " + (handler == player().playerScreenHandler ? "(none)" : handler.title.getString()));
        for (class_1735 slot : handler.field_7761) {
            class_1799 s = slot.method_7677();
            if (s.method_7960()) continue;
            StringBuilder b = new StringBuilder("  " + slot.field_7874 + ": " + class_7923.field_41178.method_10221(s.method_7909())
                    + " x" + s.method_7947() + " \"" + s.method_7964().getString() + "\"");
            for (class_2561 lore : s.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400()) b.append("\n      | ").append(lore.getString());
            out.println(b);
        }
    }

    /** The acting player has typed the text in the chat and presses Tab: the server's dispatcher completes it for him. */
    private static void suggest(String text) {
        List<String> texts = server.getCommandDispatcher().getCompletionSuggestions(text, player().method_5671()).getList();
        if (texts.isEmpty()) out.println("[Console] no suggestions");
        texts.forEach(t -> out.println("  " + t));
    }

    private static void sidebar() {
        class_266 objective = server.method_3845().getObjectiveForSlot(class_8646.field_45157);
        if (objective == null) { out.println("[Console] sidebar empty"); return; }
        out.println("[Console] sidebar " + objective.getDisplayName().getString());
        objective.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> out.println("  " + e.getKey() + " " + e.getValue()));
    }

    private static void tab() {
        for (class_3222 p : server.method_3760().method_14571()) {
            String name = p.method_7334().getName();
            class_268 team = server.method_3845().getScoreHolderTeam(name);
            out.println("  " + (team == null ? "" : team.getPrefix().getString()) + name);
        }
    }

    private static void effects() {
        class_3222 p = player();
        for (class_1293 e : p.getStatusEffects()) out.println("  effect " + e);
        p.getAttributes().forEach((attribute, instance) -> instance.getModifiers().forEach(m ->
                out.println("  modifier " + attribute.comp_349() + " " + m)));
    }

    @SuppressWarnings("unchecked")
    private static void api(String[] w) {
        Object api = FabricLoader.getInstance().getObjectShare().get("veconomie:api_v1");
        if (!(api instanceof Function<?, ?> f)) { out.println("[Console] no economy api in the object share"); return; }
        Map<String, Object> request = new HashMap<>();
        request.put("operation", w[1]);
        if (w.length > 2) {
            class_3222 p = server.method_3760().method_14566(w[2]);
            request.put("player", p != null ? p.method_5667() : UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[2]).getBytes(StandardCharsets.UTF_8)));
        }
        if (w.length > 3) request.put("amount", Integer.parseInt(w[3]));
        if (w.length > 4) request.put("transactionId", w[4]);
        out.println("[Api] " + ((Function<Map<String, Object>, Map<String, Object>>) f).apply(request));
    }

    private static class_3222 player() {
        if (acting == null) throw new IllegalStateException("no player: join one first");
        return acting;
    }

    private static class_3222 online(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("not online: " + name);
        return p;
    }

    private static class_1713 slotAction(String name) {
        return name.equals("PICKUP") ? class_1713.field_7790 : name.equals("QUICK_CRAFT") ? class_1713.field_7789 : class_1713.valueOf(name);
    }

    private static int num(String[] w, int i) { return Integer.parseInt(w[i]); }

    private static class_2338 pos(String[] w, int i) { return new class_2338(num(w, i), num(w, i + 1), num(w, i + 2)); }

    private static class_2350 face(String[] w, int i) { return w.length > i ? class_2350.byName(w[i]) : class_2350.UP; }

    private static void print(List<String> lines) { lines.forEach(out::println); }
}
