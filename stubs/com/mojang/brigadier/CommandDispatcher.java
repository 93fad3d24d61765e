// Stand-in for Brigadier's CommandDispatcher: walks the registered literal and argument nodes word by word,
// runs the command of the node where the input ends, and lists completions for the last, partly typed word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(Arrays.asList(input.trim().split(" +")), source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * This returns plain strings at once from raw text, whereas Brigadier's
     * getCompletionSuggestions takes ParseResults and returns a CompletableFuture of Suggestions.
     */
    public List<String> suggest(String input, S source) {
        List<String> words = Arrays.asList(input.split(" ", -1));
        Map<String, Object> arguments = new HashMap<>();
        List<String> suggestions = new ArrayList<>();
        try {
            ArgumentBuilder<S, ?> node = walk(words.subList(0, words.size() - 1), source, arguments);
            for (ArgumentBuilder<S, ?> child : children(node, source)) {
                suggestions.addAll(child.suggest(new CommandContext<>(source, arguments), words.get(words.size() - 1)));
            }
        } catch (CommandSyntaxException ignored) {
            // nothing to complete after input that does not parse
        }
        return suggestions;
    }

    /**
     * The first child that accepts a word is taken, and there is no backtracking. Brigadier
     * instead parses every relevant child and keeps the best result.
     */
    private ArgumentBuilder<S, ?> walk(List<String> words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children(node, source)) {
                if (child.accept(word, arguments)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            }
            node = next;
        }
        return node;
    }

    private List<ArgumentBuilder<S, ?>> children(ArgumentBuilder<S, ?> node, S source) {
        // literals are tried before arguments, as in Brigadier
        return node.getArguments().stream()
                .filter(child -> child.getRequirement().test(source))
                .sorted(Comparator.comparing(child -> !(child instanceof LiteralArgumentBuilder)))
                .toList();
    }
}
