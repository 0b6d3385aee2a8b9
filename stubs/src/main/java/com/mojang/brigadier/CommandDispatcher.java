// Stand-in for Mojang Brigadier's CommandDispatcher: holds the command tree, parses an input line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    /** Adds the command; a second registration of the same name merges into the first. Returns the (merged) node. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /** Parses `input` (words split by single spaces; a leading '/' skipped) against the nodes `source` may use and runs
     *  its command. A matching literal child is taken alone, else argument children in order: the first whose parse takes
     *  the whole input wins, even when it ends on a node without a command (then "Unknown or incomplete command", as in
     *  Brigadier); when nothing parses, the error that got furthest into the input is thrown. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        // Brigadier's execute does not skip a leading '/', but this stub does.
        if (reader.canRead() && reader.peek() == '/') reader.skip();
        CommandSyntaxException[] best = {null};
        Match<S> match = parse(root, reader, source, new HashMap<>(), best);
        if (match == null) throw best[0];
        if (match.command == null) throw reader.error("Unknown or incomplete command");
        return match.command.run(new CommandContext<>(source, match.arguments));
    }

    /** Completes the last, unfinished word of `input` (a leading '/' skipped) for `source`: the text before it is parsed
     *  as `execute` does, then each child of the node(s) reached that the source may use suggests: a literal its name when
     *  that starts with the word, an argument what its SuggestionProvider gives with the arguments parsed so far. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // This takes the raw input and returns Suggestions at once, where Brigadier takes
        // ParseResults and returns a CompletableFuture.
        int from = input.startsWith("/") ? 1 : 0;
        int start = Math.max(from, input.lastIndexOf(' ') + 1);
        StringReader reader = new StringReader(input);
        reader.setCursor(from);
        Set<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        complete(root, reader, start, source, new HashMap<>(), texts);
        return new Suggestions(start, List.copyOf(texts));
    }

    /** The reader stands just after `node`'s own text. */
    private void complete(CommandNode<S> node, StringReader reader, int start, S source, Map<String, Object> arguments, Set<String> texts) {
        if (node != root) {
            if (!reader.canRead() || reader.peek() != ' ') return;
            reader.skip();
        }
        int at = reader.getCursor();
        String input = reader.getString(), word = input.substring(at, at == start ? input.length() : input.indexOf(' ', at));
        CommandNode<S> literal = at == start ? null : node.getChild(word);
        boolean literalTaken = literal != null && literal.isLiteral() && literal.canUse(source); // alone, as in execute
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source) || literalTaken && child != literal) continue;
            reader.setCursor(at);
            if (at == start && child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(word.toLowerCase(Locale.ROOT))) texts.add(child.getName());
            } else if (at == start) {
                if (child.getSuggestions() == null) continue;
                try {
                    texts.addAll(child.getSuggestions().getSuggestions(new CommandContext<>(source, arguments),
                            new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException e) {
                    // a provider that fails suggests nothing
                }
            } else if (child.isLiteral()) {
                if (!child.getName().equals(word)) continue;
                reader.setCursor(at + word.length());
                complete(child, reader, start, source, arguments, texts);
            } else {
                try {
                    Map<String, Object> args = new HashMap<>(arguments);
                    args.put(child.getName(), child.getType().parse(reader));
                    if (reader.getCursor() < start) complete(child, reader, start, source, args, texts);
                } catch (CommandSyntaxException e) {
                    // the word is no value of this argument: nothing down this branch
                }
            }
        }
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {}

    private static void offer(CommandSyntaxException[] best, CommandSyntaxException e) {
        if (best[0] == null || e.getCursor() > best[0].getCursor()) best[0] = e;
    }

    /** The reader stands just after `node`'s own text. */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                           CommandSyntaxException[] best) {
        if (!reader.canRead()) return new Match<>(node.getCommand(), arguments);
        if (node != root) {
            if (reader.peek() != ' ') {
                offer(best, reader.error("Expected whitespace to end one argument, but found trailing data"));
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        if (end < 0) end = reader.getString().length();
        List<CommandNode<S>> candidates = new ArrayList<>();
        CommandNode<S> literal = node.getChild(reader.getString().substring(start, end));
        if (literal != null && literal.isLiteral() && literal.canUse(source)) {
            candidates.add(literal);
        } else {
            for (CommandNode<S> child : node.getChildren())
                if (!child.isLiteral() && child.canUse(source)) candidates.add(child);
        }
        if (candidates.isEmpty()) {
            offer(best, reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command"));
            return null;
        }
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> args = arguments;
            if (child.isLiteral()) {
                reader.setCursor(end);
            } else {
                try {
                    Object value = child.getType().parse(reader);
                    args = new HashMap<>(arguments);
                    args.put(child.getName(), value);
                } catch (CommandSyntaxException e) {
                    offer(best, e);
                    continue;
                }
            }
            Match<S> match = parse(child, reader, source, args, best);
            if (match != null) return match;
        }
        return null;
    }
}
