// Stand-in for Brigadier's BuiltInExceptions: the exception type that the mod raises its errors with.
package com.mojang.brigadier.exceptions;

public class BuiltInExceptions {
    public DynamicCommandExceptionType dispatcherParseException() {
        return new DynamicCommandExceptionType();
    }
}
