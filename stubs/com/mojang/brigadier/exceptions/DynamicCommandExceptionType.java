// Stand-in for Brigadier's DynamicCommandExceptionType: makes an exception from a message.
package com.mojang.brigadier.exceptions;

public class DynamicCommandExceptionType {
    public CommandSyntaxException create(Object message) {
        // Message used as is; Brigadier formats it through a function.
        return new CommandSyntaxException(String.valueOf(message));
    }
}
